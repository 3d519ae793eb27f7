/*
 * Holds temporary credentials for one assumed role; they are fetched from STS when the object is
 * constructed and fetched again when getCredentials() finds them expired.
 */
package com.elverel.allegro.api.v2.client;

import java.time.Instant;

import software.amazon.awssdk.services.sts.StsClient;
import software.amazon.awssdk.services.sts.model.AssumeRoleRequest;
import software.amazon.awssdk.services.sts.model.Credentials;

class AwsCredentialsProviderConfig {
    private String m_assumedRoleArn;
    private Credentials m_credentials;

    AwsCredentialsProviderConfig(String assumedRoleArn) {
        m_assumedRoleArn = assumedRoleArn;
        m_credentials = fetchCredentials();
    }

    /**
     * Get the credentials. If they're expired, this method will fetch them
     * automatically.
     *
     * @return the current credentials
     */
    Credentials getCredentials() {
        // Refreshes only once the expiration instant is already past, so credentials about to
        // expire are still returned.
        if (m_credentials.expiration().compareTo(Instant.now()) < 0) {
            m_credentials = fetchCredentials();
        }
        return m_credentials;
    }

    private Credentials fetchCredentials() {
        // Every fetch uses this same fixed session name.
        String ACCESS_SESSION = "assumed_role_session";

        // A fresh StsClient is created for each fetch and closed by try-with-resources once the
        // role is assumed.
        try (StsClient stsClient = StsClient.create()) {
            AssumeRoleRequest roleRequest = AssumeRoleRequest.builder()
                    .roleArn(m_assumedRoleArn)
                    .roleSessionName(ACCESS_SESSION)
                    .build();

            return stsClient.assumeRole(roleRequest).credentials();
        }
    }
}
