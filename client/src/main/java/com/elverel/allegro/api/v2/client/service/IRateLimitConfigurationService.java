package com.elverel.allegro.api.v2.client.service;

import com.elverel.allegro.api.v1.model.AcquireBatchedRateLimitConfigs;
import com.elverel.allegro.api.v1.model.AcquireBatchedTokenBucketIds;
import com.elverel.allegro.api.v1.model.UpdateBatchedRateLimitConfigs;
import com.elverel.allegro.api.v2.client.AllegroClientException;
import com.elverel.allegro.api.v2.client.AllegroRequestFuture;

/**
 * Implementations are expected to reject an empty or incomplete batch before any request is sent,
 * and to return a future whose result is read from the server response.
 */
public interface IRateLimitConfigurationService {

     /**
     *  The "createOrUpdateRateLimitConfigs" method is asynchronous method that create or update rate limit configurations for a batch of token bucket ids.

     * @param rateLimitConfigs updateBatchedRateLimitConfigs  (required)
     *
     * @return Future of AllegroRequestFuture call
     * @throws AllegroClientException
     */
    AllegroRequestFuture<Void> createOrUpdateRateLimitConfigs(UpdateBatchedRateLimitConfigs rateLimitConfigs) throws AllegroClientException;



     /**
     *  The "getRateLimitConfigs" method is asynchronous method that get a batch of rate limit configurations.

     * @param tokenBucketIds AcquireBatchedTokenBucketIds  (required)
     * @return Future of AllegroRequestFuture call
     * @throws AllegroClientException
     */
    AllegroRequestFuture<AcquireBatchedRateLimitConfigs> getRateLimitConfigs(AcquireBatchedTokenBucketIds tokenBucketIds) throws AllegroClientException;
}
