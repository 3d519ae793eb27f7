package com.elverel.allegro.api.v2.client;

import com.elverel.allegro.api.v2.client.exceptions.AllegroClientInternalException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key derivation and HMAC of AWS Signature Version 4.
 */
final class AwsV4SigningUtil {
    private static final String ALGORITHM = "HmacSHA256";

    private AwsV4SigningUtil() {
    }

    /**
     * Derives the signing key: the secret prefixed with "AWS4" signs the date, which signs the
     * region, which signs the service, which signs "aws4_request".
     */
    static byte[] getSignatureKey(String secretKey, String date, String region, String service) throws AllegroClientInternalException {
        // The "AWS4" prefix applies only to the first key; each later step keys on the previous
        // 32-byte result.
        byte[] kDate = HmacSHA256(date, ("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8));
        byte[] kRegion = HmacSHA256(region, kDate);
        byte[] kService = HmacSHA256(service, kRegion);
        return HmacSHA256("aws4_request", kService);
    }

    static byte[] HmacSHA256(String data, byte[] key) throws AllegroClientInternalException {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            // A null or empty key makes SecretKeySpec throw IllegalArgumentException, which is not
            // wrapped into AllegroClientInternalException.
            mac.init(new SecretKeySpec(key, ALGORITHM));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new AllegroClientInternalException("HmacSHA256 failed.");
        }
    }
}
