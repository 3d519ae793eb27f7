package com.elverel.allegro.api.v2.client;

import com.elverel.allegro.api.v1.model.AcquireBatchedRateLimits;
import com.elverel.allegro.api.v1.model.AcquireBatchedTokenBucketIds;
import com.elverel.allegro.api.v1.model.ApiModelBase;
import com.elverel.allegro.api.v1.model.ConsumedRateLimitQuota;
import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v1.model.UsageTrackingResponseBody;

/**
 * The API will offer a means to acquire, check, reset and permanently consume quota from a
 * descriptor/scope/ scope value combination.
 */
public interface IRateLimitService {

  /**
   * Get available rate limit quota by {@link TokenBucketId}.
   *
   * @param bucketId Token bucket identifier
   * @return Available rate limit quota
   * @throws AllegroClientException occurs when something wrong has happened with client
   */
  AllegroRequestFuture<Long> getAvailableRateLimitQuota(TokenBucketId bucketId) throws AllegroClientException;

  /**
   * Reset rate limit quota by {@link TokenBucketId}.
   *
   * @param bucketId Token bucket identifier
   * @return Void
   * @throws AllegroClientException occurs when something wrong has happened with client
   */
  AllegroRequestFuture<Void> reset(TokenBucketId bucketId) throws AllegroClientException;

  /**
   * Consume rate limit quota if it's available by {@link TokenBucketId}.
   *
   * @param bucketId Token bucket identifier
   * @param amount   Consumed rate limit quota amount
   * @return Consumed rate limit quota
   * @throws AllegroClientException occurs when something wrong has happened with client
   */
  AllegroRequestFuture<ConsumedRateLimitQuota> consumeQuotaIfAvailable(TokenBucketId bucketId, long amount) throws AllegroClientException;

  /**
   * Consume rate limit quota by {@link TokenBucketId}.
   *
   * @param bucketId Token bucket identifier
   * @param amount   Consumed rate limit quota amount
   * @return Void
   * @throws AllegroClientException occurs when something wrong has happened with client
   */
  AllegroRequestFuture<Void> consumeQuotaUnconditionally(TokenBucketId bucketId, long amount) throws AllegroClientException;

  /**
   * Get available rate limit quota by {@link AcquireBatchedTokenBucketIds}.
   *
   * @param bucketIds Token bucket identifiers
   * @return Available rate limit quota
   * @throws AllegroClientException occurs when something wrong has happened with client
   */
  AllegroRequestFuture<AcquireBatchedRateLimits> getAvailableRateLimitQuotas(AcquireBatchedTokenBucketIds bucketIds) throws AllegroClientException;

  /**
   * Track usage of rate limit quota for an event by {@link TokenBucketId}.
   *
   * @param bucketId Token bucket identifier
   * @param amount   Tracked rate limit quota amount
   * @param event    Tracked event
   * @return Usage tracking response
   * @throws AllegroClientException occurs when something wrong has happened with client
   * @throws AllegroThrottledException occurs when the request is throttled
   */
  <T extends ApiModelBase> AllegroRequestFuture<UsageTrackingResponseBody> trackUsage(TokenBucketId bucketId, long amount, T event) throws AllegroClientException;
}
