/*
 * Sends rate-limit operations as asynchronous HTTP POSTs through the shared client, and wraps each
 * pending response in an AllegroRequestFutureImpl. Every method follows the same order: make a
 * random UUID request id, log it, build a completion handler bound to that id and a start instant,
 * submit the post, log how long submission took, then hand over a lambda that blocks on the
 * response future and decodes its payload. Single-bucket operations address the bucket through
 * resolveUri with an operation suffix; the batched query validates its ids and posts a JSON list
 * to a fixed path. The injected client is the only state, and all calls share it.
 */
package com.elverel.allegro.api.v2.client;

import com.google.common.base.Strings;
import com.elverel.allegro.api.v1.model.AcquireBatchedRateLimits;
import com.elverel.allegro.api.v1.model.AcquireBatchedTokenBucketIds;
import com.elverel.allegro.api.v1.model.AcquireRateLimitQuota;
import com.elverel.allegro.api.v1.model.AllegroHttpConstants;
import com.elverel.allegro.api.v1.model.ApiModelBase;
import com.elverel.allegro.api.v1.model.ConsumedRateLimitQuota;
import com.elverel.allegro.api.v1.model.Json;
import com.elverel.allegro.api.v1.model.RateLimitQuotaInfo;
import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v1.model.UsageTrackingRequestPayload;
import com.elverel.allegro.api.v1.model.UsageTrackingResponseBody;
import com.elverel.allegro.api.v2.client.exceptions.AllegroEmptyTokenBucketIdCollectionException;

import java.time.Duration;
import java.time.Instant;
import java.util.UUID;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link IRateLimitService} interface
 */
public class RateLimitService implements IRateLimitService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RateLimitService.class);

    /**
     * The one collaborator used for every post and for decoding every response, so instances hold
     * no per-request state of their own.
     */
    private final AllegroAsyncHttpClient m_HttpClient;

    public RateLimitService(AllegroAsyncHttpClient httpClient) {
        m_HttpClient = httpClient;
    }

    @Override
    public AllegroRequestFuture<Long> getAvailableRateLimitQuota(TokenBucketId bucketId) throws AllegroClientException {
        // A fresh random id per call ties together the log lines, the completion handler and the
        // future returned below.
        String requestId = UUID.randomUUID().toString();
        Instant startTime = Instant.now();
        LOGGER.info("requestId: {}, type: rate, op: check, quota: {}", requestId, bucketId);
        LOGGER.info("Before AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
                startTime, Thread.currentThread().getId(), "getAvailableRateLimitQuota", bucketId, requestId);
        // The handler gets the same request id and the start instant taken just above, so its
        // timing begins before the post is submitted.
        AllegroAsyncHttpRequestCompletionHandler responseCallbackHandler = new AllegroAsyncHttpRequestCompletionHandler(requestId, startTime);
        // A null body, because a check needs only the operation suffix in the path; the call
        // returns a Future at once instead of waiting for the reply.
        Future<HttpResponse> httpResponseFuture = m_HttpClient.asyncPost(resolveUri(bucketId, "check"), null, responseCallbackHandler, requestId);
        Instant endTime = Instant.now();
        // This measures only how long submission took, not the round trip, because asyncPost has
        // returned before the response arrives.
        long duration = Duration.between(startTime, endTime).toMillis();
        LOGGER.info("After AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
                endTime, Thread.currentThread().getId(), "getAvailableRateLimitQuota", bucketId, requestId, duration);
        // Nothing in the lambda runs here; it only executes when the returned future invokes it,
        // and that is where the blocking and decoding happen.
        return new AllegroRequestFutureImpl<>(requestId, httpResponseFuture, responseCallbackHandler, () -> {
            Instant responseStart = Instant.now();
            LOGGER.info("Before httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
                    responseStart, Thread.currentThread().getId(), "getAvailableRateLimitQuota - inside lambda", bucketId, requestId);
            // Blocks the calling thread until the HTTP response is ready, and rethrows whatever
            // failure the underlying Future reports.
            HttpResponse response = httpResponseFuture.get();
            Instant responseEnd = Instant.now();
            long responseTime = Duration.between(responseStart, responseEnd).toMillis();
            LOGGER.info("After httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
                    responseEnd, Thread.currentThread().getId(), "getAvailableRateLimitQuota  - inside lambda", bucketId, requestId, responseTime);
            // Decodes the body as RateLimitQuotaInfo and unboxes it to the single available-quota
            // number that the future yields.
            return m_HttpClient.getPayload(response, RateLimitQuotaInfo.class).getAvailableQuota();
        });
    }

  @Override
  public AllegroRequestFuture<ConsumedRateLimitQuota> consumeQuotaIfAvailable(TokenBucketId bucketId, long amount)
      throws AllegroClientException
  {
    String requestId = UUID.randomUUID().toString();
    Instant startTime = Instant.now();
    LOGGER.info("requestId: {}, type: rate, op: consume, amount: {}", requestId, amount);
    LOGGER.info("Before AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
            startTime, Thread.currentThread().getId(), "consumeQuotaIfAvailable", bucketId, requestId);
    AllegroAsyncHttpRequestCompletionHandler responseCallbackHandler = new AllegroAsyncHttpRequestCompletionHandler(requestId, startTime);
    // The amount goes in the JSON body, while the bucket and the "consume" operation go in the
    // path.
    Future<HttpResponse> httpResponseFuture =
        m_HttpClient.asyncPost(resolveUri(bucketId, "consume"), Json.toJson(new AcquireRateLimitQuota(amount)), responseCallbackHandler, requestId);
    Instant endTime = Instant.now();
    long duration = Duration.between(startTime, endTime).toMillis();
    LOGGER.info("After AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
            endTime, Thread.currentThread().getId(), "consumeQuotaIfAvailable", bucketId, requestId, duration);
    return new AllegroRequestFutureImpl<>(
        requestId,
            httpResponseFuture,
        responseCallbackHandler,
        () -> {
          Instant responseStart = Instant.now();
          LOGGER.info("Before httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
                  responseStart, Thread.currentThread().getId(), "consumeQuotaIfAvailable - inside lambda", bucketId, requestId);
          HttpResponse response = httpResponseFuture.get();
          Instant responseEnd = Instant.now();
          long responseTime = Duration.between(responseStart, responseEnd).toMillis();
          LOGGER.info("After httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
                  responseEnd, Thread.currentThread().getId(), "consumeQuotaIfAvailable  - inside lambda", bucketId, requestId, responseTime);
          // Returns the whole decoded ConsumedRateLimitQuota, so the caller sees the server's
          // answer rather than a bare number.
          return m_HttpClient.getPayload(response, ConsumedRateLimitQuota.class);
        });
  }

  @Override
  public AllegroRequestFuture<Void> consumeQuotaUnconditionally(TokenBucketId bucketId, long amount)
      throws AllegroClientException {
    String requestId = UUID.randomUUID().toString();
    Instant startTime = Instant.now();
    LOGGER.info("requestId: {}, type: rate, op: consume, amount: {}", requestId, amount);
    LOGGER.info("Before AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
            startTime, Thread.currentThread().getId(), "consumeQuotaUnconditionally", bucketId, requestId);
    AllegroAsyncHttpRequestCompletionHandler responseCallbackHandler = new AllegroAsyncHttpRequestCompletionHandler(requestId, startTime);
        // Same body shape as the conditional consume, but it uses the "consumeAlways" suffix, so
        // the two differ only by path.
        Future<HttpResponse> httpResponseFuture = m_HttpClient.asyncPost(
            resolveUri(bucketId, "consumeAlways"), Json.toJson(new AcquireRateLimitQuota(amount)), responseCallbackHandler, requestId);
    Instant endTime = Instant.now();
    long duration = Duration.between(startTime, endTime).toMillis();
    LOGGER.info("After AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
            endTime, Thread.currentThread().getId(), "consumeQuotaUnconditionally", bucketId, requestId, duration);
    return new AllegroRequestFutureImpl<>(requestId, httpResponseFuture, responseCallbackHandler, () -> {
      Instant responseStart = Instant.now();
      LOGGER.info("Before httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
              responseStart, Thread.currentThread().getId(), "consumeQuotaUnconditionally - inside lambda", bucketId, requestId);
      HttpResponse response = httpResponseFuture.get();
      Instant responseEnd = Instant.now();
      long responseTime = Duration.between(responseStart, responseEnd).toMillis();
      LOGGER.info("After httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
              responseEnd, Thread.currentThread().getId(), "consumeQuotaUnconditionally  - inside lambda", bucketId, requestId, responseTime);
      // Decodes with Void.class, so the future's value carries no data; completing without an
      // exception is the signal.
      return m_HttpClient.getPayload(response, Void.class);
    });
  }

  @Override
  public AllegroRequestFuture<Void> reset(TokenBucketId bucketId) throws AllegroClientException {
    String requestId = UUID.randomUUID().toString();
    Instant startTime = Instant.now();
    LOGGER.info("requestId: {}, type: rate, op: reset", requestId);
    LOGGER.info("Before AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
            startTime, Thread.currentThread().getId(), "reset", bucketId, requestId);
    AllegroAsyncHttpRequestCompletionHandler responseCallbackHandler = new AllegroAsyncHttpRequestCompletionHandler(requestId, startTime);
    // No body is sent; the bucket and the "reset" suffix in the path fully describe the request.
    Future<HttpResponse> httpResponseFuture = m_HttpClient.asyncPost(resolveUri(bucketId, "reset"), null, responseCallbackHandler, requestId);
    Instant endTime = Instant.now();
    long duration = Duration.between(startTime, endTime).toMillis();
    LOGGER.info("After AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
            endTime, Thread.currentThread().getId(), "reset", bucketId, requestId, duration);
    return new AllegroRequestFutureImpl<>(requestId, httpResponseFuture, responseCallbackHandler, () -> {
      Instant responseStart = Instant.now();
      LOGGER.info("Before httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
              responseStart, Thread.currentThread().getId(), "reset - inside lambda", bucketId, requestId);
      HttpResponse response = httpResponseFuture.get();
      Instant responseEnd = Instant.now();
      long responseTime = Duration.between(responseStart, responseEnd).toMillis();
      LOGGER.info("After httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
              responseEnd, Thread.currentThread().getId(), "reset  - inside lambda", bucketId, requestId, responseTime);
      return m_HttpClient.getPayload(response, Void.class);
    });
  }

    /**
     * The checks below run before any request id is made or post is sent, so bad input fails
     * synchronously instead of through the returned future.
     */
    @Override
    public AllegroRequestFuture<AcquireBatchedRateLimits> getAvailableRateLimitQuotas(AcquireBatchedTokenBucketIds bucketIds)
    throws AllegroClientException {
        // Null wrapper, null list and empty list are all rejected the same way.
        if (bucketIds == null || bucketIds.getTokenBucketIds() == null || bucketIds.getTokenBucketIds().size() == 0) {
            throw new AllegroEmptyTokenBucketIdCollectionException("tokenBucketIds parameter doesn't contain any token bucket id");
        }

        // check for any null or empty TokenBucketDescriptorName, if any so raise an Exception
        for (TokenBucketId tokenBucketId : bucketIds.getTokenBucketIds()) {
            // Only the descriptor name is checked; scope name and scope value pass through
            // unchecked. A single bad entry rejects the whole batch.
            if (Strings.isNullOrEmpty(tokenBucketId.getTokenBucketDescriptorName())) {
                throw new AllegroInvalidTokenBucketIdException("tokenBucketDescriptorName is null or empty");
            }
        }

            String requestId = UUID.randomUUID().toString();
            Instant startTime = Instant.now();
            LOGGER.info("requestId: {}, tokenBucketIds: {}", requestId, bucketIds.toString());
            LOGGER.info("Before AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
                    startTime, Thread.currentThread().getId(), "getAvailableRateLimitQuotas", bucketIds.toString(), requestId);
            AllegroAsyncHttpRequestCompletionHandler responseCallbackHandler = new AllegroAsyncHttpRequestCompletionHandler(requestId, startTime);
            // Unlike the single-bucket calls, this posts the entire id collection to one fixed
            // path, so resolveUri is not used.
            Future<HttpResponse> httpResponseFuture = m_HttpClient.asyncPost(AllegroHttpConstants.GET_RATE_LIMITS_PATH, Json.toJson(bucketIds), responseCallbackHandler, requestId);
            Instant endTime = Instant.now();
            long duration = Duration.between(startTime, endTime).toMillis();
            LOGGER.info("After AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
                    endTime, Thread.currentThread().getId(), "getAvailableRateLimitQuotas", bucketIds, requestId, duration);
            // The lambda captures bucketIds, so later changes to that object would show up in the
            // lambda's log lines.
            return new AllegroRequestFutureImpl<>(requestId, httpResponseFuture, responseCallbackHandler, () -> {
                Instant responseStart = Instant.now();
                LOGGER.info("Before httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
                        responseStart, Thread.currentThread().getId(), "getAvailableRateLimitQuotas - inside lambda", bucketIds, requestId);
                HttpResponse response = httpResponseFuture.get();
                Instant responseEnd = Instant.now();
                long responseTime = Duration.between(responseStart, responseEnd).toMillis();
                LOGGER.info("After httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
                        responseEnd, Thread.currentThread().getId(), "getAvailableRateLimitQuotas  - inside lambda", bucketIds, requestId, responseTime);
                return m_HttpClient.getPayload(response, AcquireBatchedRateLimits.class);
        });
    }

    /**
     * Builds the path for one bucket operation. For descriptor "api", scope "user", value "42" and
     * op "check", the result is THROTTLE_API_BASE_PATH followed by "/rate/api/user/42:check". The
     * value is formatted without escaping, and String.format renders a null part as "null".
     * Package-private and static, so it works without an instance.
     */
    static String resolveUri(TokenBucketId bucketId, String op)
    {
        return String.format(AllegroHttpConstants.THROTTLE_API_BASE_PATH + "/rate/%s/%s/%s:%s", bucketId.getTokenBucketDescriptorName(),
                bucketId.getScopeName(), bucketId.getScopeValue(), op);
    }

    /**
     * Sends the amount and the event together with the bucket id inside the request body, while
     * the "usage" path suffix also names the bucket.
     */
    @Override
    public <T extends ApiModelBase> AllegroRequestFuture<UsageTrackingResponseBody> trackUsage(TokenBucketId bucketId, long amount, T event) throws AllegroClientException {
        // Generate a requestId.
        final String reqId = UUID.randomUUID().toString();
        // The event is logged through its toString, so whatever it prints goes into the log.
        LOGGER.info("requestId: {}, type: rate, op: track, event: {}", reqId, event);
        Instant startTime = Instant.now();
        LOGGER.info("Before AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
                startTime, Thread.currentThread().getId(), "trackUsage", bucketId, reqId);
        // Generate a destination path.
        final String reqUri = resolveUri(bucketId, "usage");
        // Generate a request payload
        final UsageTrackingRequestPayload<T> reqBody = new UsageTrackingRequestPayload<>(bucketId, amount, event);
        // Generate a callback handler for the request.
        final AllegroAsyncHttpRequestCompletionHandler resHandler = new AllegroAsyncHttpRequestCompletionHandler(reqId, Instant.now());
        // Send a request.
        final String json = Json.toJson(reqBody);
        // The handler's start instant is taken after the path and payload are built, so it starts
        // slightly later than startTime.
        final Future<HttpResponse> resFuture = m_HttpClient.asyncPost(reqUri, json, resHandler, reqId);
        Instant endTime = Instant.now();
        long duration = Duration.between(startTime, endTime).toMillis();
        LOGGER.info("After AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
                endTime, Thread.currentThread().getId(), "trackUsage", bucketId, reqId, duration);
        // The 429 check inside the lambda happens only when the response is resolved, so
        // throttling surfaces from the future and never from trackUsage itself.
        return new AllegroRequestFutureImpl<>(reqId, resFuture, resHandler, () -> {
            Instant responseStart = Instant.now();
            LOGGER.info("Before httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
                    responseStart, Thread.currentThread().getId(), "trackUsage - inside lambda", bucketId, reqId);
            // Get the response and extract data.
            final HttpResponse res = resFuture.get();
            Instant responseEnd = Instant.now();
            long responseTime = Duration.between(responseStart, responseEnd).toMillis();
            LOGGER.info("After httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
                    responseEnd, Thread.currentThread().getId(), "trackUsage  - inside lambda", bucketId, reqId, responseTime);
            // 429 Too Many Requests
            if(res.getStatusLine().getStatusCode() == 429) {
                // Status 429 means Too Many Requests; it is turned into AllegroThrottledException
                // before any payload decoding, carrying the request id and bucket id for
                // correlation with the logs.
                LOGGER.info("Throttled! requestId: {}, bucketId: {}", reqId, bucketId);
                throw new AllegroThrottledException(String.format("Throttled! RequestID: %s, BucketID %s", reqId, bucketId));
            }
            // Every status other than 429 goes on to decoding, and how error statuses are handled
            // is left to getPayload.
            return m_HttpClient.getPayload(res, UsageTrackingResponseBody.class);
        });
    }
}
