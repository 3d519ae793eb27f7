/*
 * Adds authentication headers to an HttpPost: either a plain x-api-key header or an AWS Signature
 * Version 4 Authorization header. Signing takes credentials from an assumed IAM role and hashes
 * the payload. It then builds the canonical request from the method, the encoded path, the query
 * string, four signed headers and the payload hash. Finally it signs a string built from that
 * request's hash, using a key derived from the secret key, date, region and service. The headers
 * set before signing must match what the request finally sends, or the signature will not verify.
 */
package com.elverel.allegro.api.v2.client;

import com.google.common.base.Strings;
import com.elverel.allegro.api.v2.client.exceptions.AllegroClientInternalException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Formatter;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;

import software.amazon.awssdk.services.sts.model.Credentials;

@Deprecated
public class AuthHeaderGenerator {
    private static final String APIKEY_HEADER = "x-api-key";

    /**
     * A null or empty key leaves the request unchanged.
     */
    HttpPost generateApiKeyHeader(HttpPost request, String apiKey) {
        if (!Strings.isNullOrEmpty(apiKey)) {
            request.setHeader(APIKEY_HEADER, apiKey);
        }
        return request;
    }

    HttpPost generateAwsV4AuthHeader(HttpPost request,
                                     String path,
                                     String payload,
                                     String host,
                                     String canonicalQueryString,
                                     String assumedRoleArn) throws AllegroClientInternalException {

        // A new provider is built on every call and its constructor assumes the role, so each
        // signature makes its own STS request.
        Credentials credentials = new AwsCredentialsProviderConfig(assumedRoleArn).getCredentials();
        // The timestamp and the date come from the same UTC instant, so the credential scope and
        // x-amz-date agree.
        OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
        String timestamp = getTimeStamp(now);
        String date = getDate(now);
        String region = "us-west-2";
        String service = "execute-api";

        request.setHeader("x-amz-date", timestamp);

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            // this should never happen
            throw new AllegroClientInternalException("Get MessageDigest instance failed.");
        }

        if (payload == null) {
            payload = "";
        }
        // A null body is hashed as an empty one, matching a request sent without content.
        byte[] messageDigest = md.digest(payload.getBytes(StandardCharsets.UTF_8));
        String payloadHash = toHexString(messageDigest);
        request.setHeader("X-Amz-Content-Sha256", payloadHash);

        // Header names are lower-case, sorted and newline-terminated, and signedHeaders lists the
        // same four names in the same order. The content-type value is the string form of
        // ContentType.APPLICATION_JSON, so the request must send exactly that value.
        String canonicalHeaders = "content-type:" + ContentType.APPLICATION_JSON +
                "\nhost:" + host +
                "\nx-amz-content-sha256:" + payloadHash +
                "\nx-amz-date:" + timestamp + "\n";
        String signedHeaders = "content-type;host;x-amz-content-sha256;x-amz-date";

        String canonicalRequestPath = path;
        try {
            // Only the last path segment is URL-encoded, with the percent encoding of RFC 3986 that
            // signing requires: "/a/b c*" gives "/a/b%20c%2A", where URLEncoder alone gives "/a/b+c*".
            int lastIndex = canonicalRequestPath.lastIndexOf("/");
            // With no slash, lastIndex is -1 and the whole path is encoded.
            canonicalRequestPath = canonicalRequestPath.substring(0, lastIndex + 1) +
                    URLEncoder.encode(canonicalRequestPath.substring(lastIndex + 1), StandardCharsets.UTF_8.toString())
                            .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (Exception e) {
            // this should never happen
            throw new AllegroClientInternalException("URLEncoder encoding failed.");
        }

        String canonicalRequest =
                request.getMethod() + "\n" +
                        canonicalRequestPath + "\n" +
                        canonicalQueryString + "\n" +
                        canonicalHeaders + "\n" +
                        signedHeaders + "\n" +
                        payloadHash;

        String algorithm = "AWS4-HMAC-SHA256";
        // For example <yyyyMMdd>/us-west-2/execute-api/aws4_request, where the date part comes
        // from getDate.
        String credentialScope = date + "/" + region + "/" + service + "/" + "aws4_request";
        String stringToSign = algorithm + "\n" + timestamp + "\n" + credentialScope + "\n" + getSha256Hash(canonicalRequest);

        byte[] sigKey = AwsV4SigningUtil.getSignatureKey(credentials.secretAccessKey(), date, region, service);

        String authorizationHeader = algorithm +
                " Credential=" +
                credentials.accessKeyId() +
                "/" + credentialScope +
                ", SignedHeaders=" + signedHeaders +
                ", Signature=" +
                toHexString(AwsV4SigningUtil.HmacSHA256(stringToSign, sigKey));

        // addHeader appends, so signing the same request twice leaves two Authorization headers.
        request.addHeader("Authorization", authorizationHeader);
        request.addHeader("host", host);
        // The session token accompanies the temporary assumed-role credentials used to sign.
        request.addHeader("x-amz-security-token", credentials.sessionToken());

        return request;
    }

    private static String toHexString(byte[] bytes) {
        Formatter formatter = new Formatter();

        for (byte b : bytes) {
            // %02x prints each byte as two lower-case hex digits, treating negative bytes as
            // unsigned: (byte) -1 gives ff, and a 32-byte SHA-256 digest gives 64 characters.
            formatter.format("%02x", b);
        }

        String s = formatter.toString();

        // Release formatter resources.
        formatter.close();

        return s;
    }

    private String getDate(OffsetDateTime dateTime) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        return dateTime.format(formatter);
    }

    private String getTimeStamp(OffsetDateTime dateTime) {
        // Basic ISO 8601 form with a literal T and Z, correct only because the input is in UTC.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");
        return dateTime.format(formatter);
    }

    private static String getSha256Hash(String input) throws AllegroClientInternalException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] messageDigest = md.digest(input.getBytes(StandardCharsets.UTF_8));
            return toHexString(messageDigest);
        } catch (Exception e) {
            throw new AllegroClientInternalException("getSha256Hash(String input)");
        }
    }
}
