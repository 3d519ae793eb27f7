package com.elverel.allegro.api.v2.client.service;

import com.elverel.allegro.api.v1.model.AcquireBatchedConcurrencyConfigs;
import com.elverel.allegro.api.v1.model.AcquireBatchedTokenBucketIds;
import com.elverel.allegro.api.v1.model.UpdateBatchedConcurrencyConfigs;
import com.elverel.allegro.api.v2.client.AllegroClientException;
import com.elverel.allegro.api.v2.client.AllegroRequestFuture;

/**
 * @file IConcurrencyConfigurationService.java
 =====================================================================================================================
 IConcurrencyConfigurationService interface that decribe basic funcitonality on the concurrency configuration service
 =====================================================================================================================
 */
public interface IConcurrencyConfigurationService {

   //
   // Public Methods
   //
   /**
    *  The "createOrUpdateConcurrencyConfigs" method is asynchronous method that create or update concurrency configurations for a batch of token bucket ids.

    * @param  updateBatchedConcurrencyConfigs  (required)
    *         Set of UpdateBatchedConcurrencyConfigs model
    * @return Future of AllegroRequestFuture call
    * @throws AllegroClientException
    */
      AllegroRequestFuture<Void> createOrUpdateConcurrencyConfigs(UpdateBatchedConcurrencyConfigs updateBatchedConcurrencyConfigs) throws AllegroClientException;

   /**
    *  The "getConcurrencyConfigs" method is asynchronous method that get a batch of concurrency configurations.
    * @param  tokenBucketIds  (required)
    *         Set of AcquireBatchedTokenBucketIds model
    * @return Future of AllegroRequestFuture call
    * @throws AllegroClientException
    */
    AllegroRequestFuture<AcquireBatchedConcurrencyConfigs> getConcurrencyConfigs(AcquireBatchedTokenBucketIds tokenBucketIds) throws AllegroClientException;

}
