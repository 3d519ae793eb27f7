/*
 * Sends batched concurrency-configuration requests through an asynchronous HTTP client. Each
 * public method first validates its token bucket id batch. It then tags the call with a fresh
 * random request id and start time, posts the JSON form of its argument to a fixed path, and
 * returns an AllegroRequestFutureImpl around the pending response. The request id is shared by the
 * log line, the completion handler and the POST so they can be matched. Payload decoding is
 * deferred into a lambda that blocks on the HTTP future.
 */
package com.elverel.allegro.api.v2.client.service.implementation;

import com.google.common.base.Strings;
import com.elverel.allegro.api.v1.model.AcquireBatchedConcurrencyConfigs;
import com.elverel.allegro.api.v1.model.AcquireBatchedTokenBucketIds;
import com.elverel.allegro.api.v1.model.AllegroHttpConstants;
import com.elverel.allegro.api.v1.model.Json;
import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v1.model.UpdateBatchedConcurrencyConfigs;
import com.elverel.allegro.api.v2.client.AllegroAsyncHttpClient;
import com.elverel.allegro.api.v2.client.AllegroAsyncHttpRequestCompletionHandler;
import com.elverel.allegro.api.v2.client.AllegroClientException;
import com.elverel.allegro.api.v2.client.AllegroInvalidTokenBucketIdException;
import com.elverel.allegro.api.v2.client.AllegroRequestFuture;
import com.elverel.allegro.api.v2.client.AllegroRequestFutureImpl;
import com.elverel.allegro.api.v2.client.exceptions.AllegroEmptyTokenBucketIdCollectionException;
import com.elverel.allegro.api.v2.client.service.IConcurrencyConfigurationService;

import java.time.Instant;
import java.util.UUID;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @file ConcurrencyConfigurationService.java
 =====================================================================================================================
 ConcurrencyConfigurationService class that implements IConcurrencyConfigurationService interface and decribe basic funcitonality on the concurrency configuration service
 =====================================================================================================================
 */
public class ConcurrencyConfigurationService implements IConcurrencyConfigurationService {

    //
    // Private Members
    //
    private final static Logger m_logger = LoggerFactory.getLogger(ConcurrencyConfigurationService.class);

    /**
     * Transport used to send each POST and, later inside every returned lambda, to decode the
     * response payload, so both methods and all pending futures depend on this one instance.
     */
    private final AllegroAsyncHttpClient m_HttpClient;

     /**
     * Constructor
     * @param httpClient AllegroAsyncHttpClient
     */
    public ConcurrencyConfigurationService(AllegroAsyncHttpClient httpClient){
        // Stored as given with no null check, so a null client only fails at the first asyncPost
        // call, after validation and logging have already run.
        m_HttpClient = httpClient;
    }

    //
    // Public Methods
    //

    @Override
    public AllegroRequestFuture<Void> createOrUpdateConcurrencyConfigs(final UpdateBatchedConcurrencyConfigs updateBatchedConcurrencyConfigs) throws AllegroClientException{
        // A missing argument, a missing id batch, a missing id list or an empty list are all
        // rejected with the same empty-collection exception. This happens before a request id
        // exists or anything is logged or sent.
        if(updateBatchedConcurrencyConfigs == null || updateBatchedConcurrencyConfigs.getAcquireBatchedTokenBucketIds() == null || updateBatchedConcurrencyConfigs.getAcquireBatchedTokenBucketIds().getTokenBucketIds()==null || updateBatchedConcurrencyConfigs.getAcquireBatchedTokenBucketIds().getTokenBucketIds().size() == 0) {
            throw new AllegroEmptyTokenBucketIdCollectionException("updateBatchedConcurrencyConfigs parameter doesn't contain any token bucket ids");
        }
        else {
            // Ids are checked in order and the first one with a null or empty descriptor name
            // aborts the whole batch. For example, in a batch of three ids where only the second
            // has an empty name, the invalid-id exception is thrown at the second and no HTTP call
            // is made.
            for(TokenBucketId tokenBucketId: updateBatchedConcurrencyConfigs.getAcquireBatchedTokenBucketIds().getTokenBucketIds()){
                if(Strings.isNullOrEmpty(tokenBucketId.getTokenBucketDescriptorName())){
                    throw new AllegroInvalidTokenBucketIdException("tokenBucketDescriptorName is null or empty");
                }
            }
        }

        // The id and start time are fixed before the handler is built, so the handler, the POST
        // and the log line carry the same id, and timing starts before the request is sent.
        String requestId = UUID.randomUUID().toString();
        Instant startTime = Instant.now();

        m_logger.info("requestId: {}, updateBatchedConcurrencyConfigs: {}", requestId, updateBatchedConcurrencyConfigs.toString());

        // This single handler instance is passed both to asyncPost and to the returned future, so
        // the transport and the caller's future work with the same object.
        AllegroAsyncHttpRequestCompletionHandler responseCallbackHandler = new AllegroAsyncHttpRequestCompletionHandler(requestId, startTime);
        Future<HttpResponse> httpResponseFuture = m_HttpClient.asyncPost(AllegroHttpConstants.SET_CONCURRENCY_CONFIGS_PATH,
                Json.toJson(updateBatchedConcurrencyConfigs),
                responseCallbackHandler,
                requestId);

        // The lambda does nothing until it is invoked through the future. It then blocks on the
        // HTTP response and asks the client to decode it as Void, since the update carries no
        // result model.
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
     * Same flow as the update method, except that the argument itself is the id batch and is
     * validated directly, and the request goes to the get path.
     */
    @Override
    public AllegroRequestFuture<AcquireBatchedConcurrencyConfigs> getConcurrencyConfigs(AcquireBatchedTokenBucketIds tokenBucketIds) throws AllegroClientException{
        if(tokenBucketIds == null || tokenBucketIds.getTokenBucketIds()==null || tokenBucketIds.getTokenBucketIds().size() == 0) {
            throw new AllegroEmptyTokenBucketIdCollectionException("tokenBucketIds parameter doesn't contain any token bucket id");
        }
        else {
            for(TokenBucketId tokenBucketId: tokenBucketIds.getTokenBucketIds()){
                if(Strings.isNullOrEmpty(tokenBucketId.getTokenBucketDescriptorName())){
                    throw new AllegroInvalidTokenBucketIdException("tokenBucketDescriptorName is null or empty");
                }
            }
        }

        String requestId = UUID.randomUUID().toString();
        Instant startTime = Instant.now();

        m_logger.info("requestId: {}, tokenBucketIds: {}", requestId, tokenBucketIds.toString());

        AllegroAsyncHttpRequestCompletionHandler responseCallbackHandler = new AllegroAsyncHttpRequestCompletionHandler(requestId, startTime);
        Future<HttpResponse> httpResponseFuture =  m_HttpClient.asyncPost(AllegroHttpConstants.GET_CONCURRENCY_CONFIGS_PATH,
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
                    // Decodes the awaited response into the batch of concurrency configurations.
                    // Any failure from get or getPayload surfaces only when the caller reads the
                    // future, not when this method returns.
                    return m_HttpClient.getPayload(response, AcquireBatchedConcurrencyConfigs.class);
                });
    }
}
