/*
 * Sends batched rate-limit configuration requests through an asynchronous HTTP client, following
 * the same flow as the concurrency service. Each method rejects an empty or nameless token bucket
 * id batch, then posts the JSON form of its argument to the rate-limit set or get path under a new
 * random request id. The returned AllegroRequestFutureImpl holds the raw HTTP future and the
 * completion handler that was also given to the POST. It also holds a lambda that waits for the
 * response and decodes it through the same client.
 */
package com.elverel.allegro.api.v2.client.service.implementation;

import com.google.common.base.Strings;
import com.elverel.allegro.api.v1.model.AcquireBatchedRateLimitConfigs;
import com.elverel.allegro.api.v1.model.AcquireBatchedTokenBucketIds;
import com.elverel.allegro.api.v1.model.AllegroHttpConstants;
import com.elverel.allegro.api.v1.model.Json;
import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v1.model.UpdateBatchedRateLimitConfigs;
import com.elverel.allegro.api.v2.client.AllegroAsyncHttpClient;
import com.elverel.allegro.api.v2.client.AllegroAsyncHttpRequestCompletionHandler;
import com.elverel.allegro.api.v2.client.AllegroClientException;
import com.elverel.allegro.api.v2.client.AllegroInvalidTokenBucketIdException;
import com.elverel.allegro.api.v2.client.AllegroRequestFuture;
import com.elverel.allegro.api.v2.client.AllegroRequestFutureImpl;
import com.elverel.allegro.api.v2.client.exceptions.AllegroEmptyTokenBucketIdCollectionException;
import com.elverel.allegro.api.v2.client.service.IRateLimitConfigurationService;

import java.time.Instant;
import java.util.UUID;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RateLimitConfigurationService implements IRateLimitConfigurationService {

    //
    // Private Members
    //
    private final static Logger m_logger = LoggerFactory.getLogger(RateLimitConfigurationService.class);

    /**
     * Shared by both methods for sending and, later inside each returned lambda, for decoding
     * payloads.
     */
    private final AllegroAsyncHttpClient m_HttpClient;

    /**
     * Constructor
     *
     * @param httpClient AllegroAsyncHttpClient
     */
    public RateLimitConfigurationService(AllegroAsyncHttpClient httpClient) {
        // Kept without a null check, so a null client surfaces only when a request is first
        // posted.
        m_HttpClient = httpClient;
    }

    @Override
    public AllegroRequestFuture<Void> createOrUpdateRateLimitConfigs(UpdateBatchedRateLimitConfigs rateLimitConfigs) throws AllegroClientException {
        // A null argument, null batch, null list or zero-size list each throw the empty-collection
        // exception before any id is generated, logged or sent.
        if (rateLimitConfigs == null || rateLimitConfigs.getAcquireBatchedTokenBucketIds() == null || rateLimitConfigs.getAcquireBatchedTokenBucketIds().getTokenBucketIds() == null || rateLimitConfigs.getAcquireBatchedTokenBucketIds().getTokenBucketIds().size() == 0) {
            throw new AllegroEmptyTokenBucketIdCollectionException("rateLimitConfigs parameter doesn't contain any token bucket ids");
        } else {
            // The first id with a null or empty descriptor name rejects the whole batch. With four
            // ids where the third has no name, the exception is thrown at the third and nothing is
            // posted.
            for (TokenBucketId tokenBucketId : rateLimitConfigs.getAcquireBatchedTokenBucketIds().getTokenBucketIds()) {
                if (Strings.isNullOrEmpty(tokenBucketId.getTokenBucketDescriptorName())) {
                    throw new AllegroInvalidTokenBucketIdException("tokenBucketDescriptorName is null or empty");
                }
            }
        }

        // Created before the handler and the POST, so all three use one id and the start time
        // precedes sending.
        String requestId = UUID.randomUUID().toString();
        Instant startTime = Instant.now();

        m_logger.info("requestId: {}, rateLimitConfigs: {}", requestId, rateLimitConfigs.toString());

        // The same handler object goes to asyncPost and to the returned future, linking the
        // transport callback with what the caller holds.
        AllegroAsyncHttpRequestCompletionHandler responseCallbackHandler = new AllegroAsyncHttpRequestCompletionHandler(requestId, startTime);
        Future<HttpResponse> httpResponseFuture = m_HttpClient.asyncPost(AllegroHttpConstants.SET_RATE_LIMIT_CONFIGS_PATH,
                Json.toJson(rateLimitConfigs),
                responseCallbackHandler,
                requestId);

        // The lambda blocks on the HTTP future only when invoked through the returned future, then
        // decodes the body as Void because the update yields no model.
        return new AllegroRequestFutureImpl<>(
                requestId,
                httpResponseFuture,
                responseCallbackHandler,
                () -> {
                    // Wait for the response to come
                    HttpResponse response = httpResponseFuture.get();
                    return m_HttpClient.getPayload(response, Void.class);
                });
    }

    /**
     * Validates the id batch passed in directly rather than one nested in an update model, then
     * posts it to the rate-limit get path.
     */
    @Override
    public AllegroRequestFuture<AcquireBatchedRateLimitConfigs> getRateLimitConfigs(AcquireBatchedTokenBucketIds tokenBucketIds) throws AllegroClientException {
        if (tokenBucketIds == null || tokenBucketIds.getTokenBucketIds() == null || tokenBucketIds.getTokenBucketIds().size() == 0) {
            throw new AllegroEmptyTokenBucketIdCollectionException("tokenBucketIds parameter doesn't contain any token bucket id");
        } else {
            for (TokenBucketId tokenBucketId : tokenBucketIds.getTokenBucketIds()) {
                if (Strings.isNullOrEmpty(tokenBucketId.getTokenBucketDescriptorName())) {
                    throw new AllegroInvalidTokenBucketIdException("tokenBucketDescriptorName is null or empty");
                }
            }
        }

        String requestId = UUID.randomUUID().toString();
        Instant startTime = Instant.now();

        m_logger.info("requestId: {}, tokenBucketIds: {}", requestId, tokenBucketIds.toString());

        AllegroAsyncHttpRequestCompletionHandler responseCallbackHandler = new AllegroAsyncHttpRequestCompletionHandler(requestId, startTime);
        Future<HttpResponse> httpResponseFuture = m_HttpClient.asyncPost(AllegroHttpConstants.GET_RATE_LIMIT_CONFIGS_PATH,
                Json.toJson(tokenBucketIds),
                responseCallbackHandler,
                requestId);

        return new AllegroRequestFutureImpl<>(
                requestId,
                httpResponseFuture,
                responseCallbackHandler,
                () -> {
                    // Wait for the response to come
                    HttpResponse response = httpResponseFuture.get();
                    // Decodes the awaited response into the batch of rate-limit configurations.
                    // Errors from waiting or decoding reach the caller only when the future's
                    // result is read.
                    return m_HttpClient.getPayload(response, AcquireBatchedRateLimitConfigs.class);
                });
    }
    
}
