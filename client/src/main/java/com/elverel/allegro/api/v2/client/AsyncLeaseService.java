/*
 * Sends lease and lease-termination requests as asynchronous JSON POSTs through
 * AllegroAsyncHttpClient and returns futures that decode the responses on demand. Each method
 * first validates its input and throws before any request is made. It then creates a request id
 * and a completion handler, posts the body, and wraps the HTTP future in AllegroRequestFutureImpl.
 * The wrapped getter blocks on the HTTP future only when the caller invokes get(), then passes the
 * response to getPayload for decoding.
 */
package com.elverel.allegro.api.v2.client;

import com.google.common.base.Strings;
import com.elverel.allegro.api.v1.model.AcquireLease;
import com.elverel.allegro.api.v1.model.AllegroHttpConstants;
import com.elverel.allegro.api.v1.model.CompletedLeases;
import com.elverel.allegro.api.v1.model.DeleteLease;
import com.elverel.allegro.api.v1.model.Json;
import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v2.client.exceptions.AllegroEmptyLeaseCollectionException;

import java.time.Duration;
import java.time.Instant;
import java.util.UUID;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A facade for performing tasks such as terminating a lease.
 */
class AsyncLeaseService implements ILeaseService {

    private final AllegroAsyncHttpClient m_HttpClient;

    /**
     * 86400 seconds, the upper bound for any single lease's expiration.
     */
    private final static int DAY_DURATION_SECONDS = 24 * 60 * 60;

    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncLeaseService.class);

    public AsyncLeaseService(AllegroAsyncHttpClient httpClient) {
        m_HttpClient = httpClient;
    }

    @Override
    public AllegroRequestFuture<CompletedLeases> lease(Lease lease) throws AllegroClientException {
        // A single lease goes through the same validation and request path as a collection of one,
        // under the lease's own bucket id.
        return lease(new Leases(lease.getBucketId(), lease));
    }

    @Override
    public AllegroRequestFuture<CompletedLeases> lease(Leases leases) throws AllegroClientException {

        // Checks run in order: an empty collection, then a null or empty descriptor name, then
        // each lease's expiration; the first failure is thrown.
        if (leases.getLeases().size() == 0) {
            throw new AllegroEmptyLeaseCollectionException("leases parameter doesn't contain any lease");
        } else if (Strings.isNullOrEmpty(leases.getTokenBucketId().getTokenBucketDescriptorName())) {
            throw new AllegroInvalidTokenBucketIdException("tokenBucketDescriptorName is null or empty");
        } else {
            for (AcquireLease l : leases.getLeases()) {
                // The bound is strict, so 86400 seconds passes and 86401 throws.
                if (l.getExpirationSeconds() > DAY_DURATION_SECONDS) {
                    throw new AllegroTokenBucketMaxDurationExceededException(String.format("Max duration (24 hours) for lease %s exceeded", l.getName()));
                }
            }

            // Generating a request id
            final String requestId = UUID.randomUUID().toString();
            // The id is generated once here and shared by the log lines, the completion handler,
            // the POST and the returned future.
            LOGGER.info("requestId: {}, leases: {}", requestId, leases.toString());
            Instant startTime = Instant.now();
            LOGGER.info("Before AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Leases - {}. Request ID - {}",
                    startTime, Thread.currentThread().getId(), "lease", leases, requestId);

            // Creating the asyncompletionHandler to facilitate completion of api request
            AllegroAsyncHttpRequestCompletionHandler responseCallbackHandler = new AllegroAsyncHttpRequestCompletionHandler(requestId, startTime);

            // Executing the api request
            Future<HttpResponse> httpResponseFuture = m_HttpClient.asyncPost(
                    AllegroHttpConstants.LEASE_PATH,
                    Json.toJson(leases),
                    responseCallbackHandler,
                    requestId);

            // The measured time covers only submitting the POST, since asyncPost returns a Future
            // without waiting for the response.
            Instant endTime = Instant.now();
            long duration = Duration.between(startTime, endTime).toMillis();
            LOGGER.info("After AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Leases - {}. Request ID - {}. Duration - {} ms",
                    endTime, Thread.currentThread().getId(), "lease", leases, requestId, duration);

            // Returning the Future<T> object for future interaction with the request.
            return new AllegroRequestFutureImpl<>(requestId, httpResponseFuture, responseCallbackHandler,
                    (() -> {
                        // This lambda runs only when the caller calls get() on the returned
                        // future, and it runs again on every such call.
                        Instant responseStart = Instant.now();

                        LOGGER.info("Before httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Leases - {}. Request ID - {}",
                                responseStart, Thread.currentThread().getId(), "lease  - inside lambda", leases, requestId);
                        // Blocks until the HTTP exchange ends; an ExecutionException or
                        // InterruptedException from it reaches the caller unchanged through
                        // AllegroRequestFutureImpl.get().
                        HttpResponse response = httpResponseFuture.get();

                        Instant end = Instant.now();
                        // Time spent blocked waiting here, not the total request time.
                        long durationTime = Duration.between(responseStart, end).toMillis();
                        LOGGER.info("After httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Leases - {}. Request ID - {}. Duration - {} ms",
                                end, Thread.currentThread().getId(), "lease  - inside lambda", leases, requestId, durationTime);

                        // getPayload turns the response into CompletedLeases; whatever it throws
                        // is passed on or wrapped by AllegroRequestFutureImpl.get().
                        return m_HttpClient.getPayload(response, CompletedLeases.class);
                    }));
        }
    }

    @Override
    public AllegroRequestFuture<Void> terminate(TokenBucketId bucketId, String leaseName) throws AllegroClientException {

        // Only the bucket's descriptor name is checked; leaseName goes into the DeleteLease body
        // as given.
        if (Strings.isNullOrEmpty(bucketId.getTokenBucketDescriptorName())) {
            throw new AllegroInvalidTokenBucketIdException("tokenBucketDescriptorName is null or empty");
        } else {

            // Generating a request id
            final String requestId = UUID.randomUUID().toString();
            LOGGER.info("requestId: {} terminate lease {} for bucket id {}", requestId, leaseName, bucketId);

            // startTime is also handed to the completion handler, which receives the same request
            // id.
            Instant startTime = Instant.now();

            LOGGER.info("Before AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
                    startTime, Thread.currentThread().getId(), "terminate", bucketId, requestId);

            // Creating the asyncompletionHandler to facilitate completion of api request
            AllegroAsyncHttpRequestCompletionHandler responseCallbackHandler = new AllegroAsyncHttpRequestCompletionHandler(requestId, startTime);

            // Executing the api request
            Future<HttpResponse> httpResponseFuture = m_HttpClient.asyncPost(
                    AllegroHttpConstants.DELETE_LEASE_PATH,
                    Json.toJson(new DeleteLease(bucketId, leaseName)),
                    responseCallbackHandler,
                    requestId);

            Instant endTime = Instant.now();
            // Again, this is only the submission time, not the server's response time.
            long duration = Duration.between(startTime, endTime).toMillis();
            LOGGER.info("After AsyncPost Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
                    endTime, Thread.currentThread().getId(), "terminate", bucketId, requestId, duration);

            // Returning the Future<T> object for future interaction with the request.
            return new AllegroRequestFutureImpl<>(requestId, httpResponseFuture, responseCallbackHandler,
                    (() -> {

                        Instant responseStart = Instant.now();
                        LOGGER.info("Before httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}",
                                responseStart, Thread.currentThread().getId(), "terminate - inside lambda", bucketId, requestId);

                        // Errors from the exchange surface here, when the caller calls get(),
                        // rather than when terminate() returns.
                        HttpResponse response = httpResponseFuture.get();

                        Instant end = Instant.now();
                        long durationTime = Duration.between(responseStart, end).toMillis();
                        LOGGER.info("After httpResponseFuture.get() Timestamp - {}. Thread ID - {}. Method Name - {}. Bucket ID - {}. Request ID - {}. Duration - {} ms",
                                end, Thread.currentThread().getId(), "terminate  - inside lambda", bucketId, requestId, durationTime);

                        // Only the response handling of getPayload is needed; the payload is discarded.
                        m_HttpClient.getPayload(response, Void.class);
                        // A Void future can only complete with null.
                        return null;
                    }));
        }
    }
}
