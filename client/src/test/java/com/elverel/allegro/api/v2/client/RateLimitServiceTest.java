/*
 * Exercises the rate-limit service against the shared test server. The tests cover checking,
 * consuming and resetting quota, usage tracking until throttled, refusal of bad batches,
 * separation by namespace, and the failure of secure services on plain http. setRateLimit sets
 * each bucket's refill half an hour away, so quota counts stay fixed within a test.
 */
package com.elverel.allegro.api.v2.client;

import static com.elverel.allegro.api.v2.client.TestServer.HOST;
import static com.elverel.allegro.api.v2.client.TestServer.PORT;
import static com.elverel.allegro.api.v2.client.TestServer.ids;
import static com.elverel.allegro.api.v2.client.TestServer.setRateLimit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.allegro.api.v1.model.AcquireRateLimit;
import com.elverel.allegro.api.v1.model.AllegroHttpConstants;
import com.elverel.allegro.api.v1.model.ConsumedRateLimitQuota;
import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v1.model.ubp.UBPEventType;
import com.elverel.allegro.api.v1.model.ubp.UBPUsageEvent;
import com.elverel.allegro.api.v1.model.ubp.UBPWorkType;
import com.elverel.allegro.api.v2.client.exceptions.AllegroEmptyTokenBucketIdCollectionException;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLException;

import org.junit.jupiter.api.Test;

class RateLimitServiceTest {
    private static final String NAMESPACE = "rates";
    private final IRateLimitService rates = Allegro.getInsecureRateLimitService(NAMESPACE, HOST, PORT);

    @Test
    void quotaIsCheckedConsumedAndReset() throws Exception {
        TokenBucketId bucket = new TokenBucketId("exports", "site", "s1");
        TokenBucketId other = new TokenBucketId("exports", "site", "s2");
        setRateLimit(NAMESPACE, bucket, 5);
        setRateLimit(NAMESPACE, other, 2);

        // A freshly configured bucket of capacity 5 has all 5 available.
        assertEquals(5L, rates.getAvailableRateLimitQuota(bucket).get());
        assertEquals(3L, rates.consumeQuotaIfAvailable(bucket, 3).get().getQuotaAcquired());
        // Only 2 remain, so asking for 3 acquires nothing at all and returns a positive wait.
        ConsumedRateLimitQuota refused = rates.consumeQuotaIfAvailable(bucket, 3).get();
        assertEquals(0L, refused.getQuotaAcquired());
        assertTrue(refused.getRetryAfterSeconds() > 0);
        // The unconditional consume completes with null and takes 1 of the 2 left, leaving 1, as
        // the batch read below shows.
        assertNull(rates.consumeQuotaUnconditionally(bucket, 1).get());
        List<AcquireRateLimit> quotas = rates.getAvailableRateLimitQuotas(ids(bucket, other)).get().getRateLimit();
        // Quotas come back in the order the ids were given: 1 left in the first bucket, the
        // untouched 2 in the other.
        assertEquals(List.of(1L, 2L), quotas.stream().map(AcquireRateLimit::getQuotaAmount).toList());

        rates.reset(bucket).get();
        // Reset restores the full capacity of 5 without waiting for the refill minute.
        assertEquals(5L, rates.getAvailableRateLimitQuota(bucket).get());
    }

    @Test
    void usageIsTrackedUntilThrottled() throws Exception {
        TokenBucketId bucket = new TokenBucketId("views", "siteLuid", "s1");
        setRateLimit(NAMESPACE, bucket, 1);
        UBPUsageEvent event = new UBPUsageEvent.UBPEventBuilder()
                .eventType(UBPEventType.BEGIN).siteLuid("s1").workType(UBPWorkType.VIZQL_SHOW_VIEW).build();

        // With capacity 1, the first tracked event acquires the single unit.
        assertEquals(1L, rates.trackUsage(bucket, 1, event).get().getQuotaAcquired());
        AllegroRequestFuture<?> throttled = rates.trackUsage(bucket, 1, event);
        // The second call still returns a future; its get() throws AllegroThrottledException
        // directly, not wrapped in an ExecutionException.
        assertThrows(AllegroThrottledException.class, throttled::get);
    }

    @Test
    void batchesWithoutNamedIdsAreRefusedBeforeSending() {
        assertThrows(AllegroEmptyTokenBucketIdCollectionException.class, () -> rates.getAvailableRateLimitQuotas(ids()));
        // A null first part is refused just as an empty one is.
        assertThrows(AllegroInvalidTokenBucketIdException.class,
                () -> rates.getAvailableRateLimitQuotas(ids(new TokenBucketId(null, "site", "s1"))));
    }

    @Test
    void unknownBucketIsAnInvalidTokenBucketId() throws Exception {
        AllegroRequestFuture<Long> future = rates.getAvailableRateLimitQuota(new TokenBucketId("unknown", "site", "s1"));
        // A bucket that was never configured fails through the future, unlike the batch checks,
        // which throw in the call.
        assertThrows(AllegroInvalidTokenBucketIdException.class, future::get);
    }

    @Test
    void namespacesKeepTheirOwnBuckets() throws Exception {
        TokenBucketId bucket = new TokenBucketId("queries", "site", "s1");
        setRateLimit(AllegroHttpConstants.ON_PREMISE_NAMESPACE, bucket, 4);

        IRateLimitService onPremise = Allegro.getInsecureRateLimitService(AllegroHttpConstants.ON_PREMISE_NAMESPACE, HOST, PORT);
        // The bucket is configured only in the on-premise namespace, so the same id is unknown in
        // this class's namespace.
        assertEquals(4L, onPremise.getAvailableRateLimitQuota(bucket).get());
        AllegroRequestFuture<Long> elsewhere = rates.getAvailableRateLimitQuota(bucket);
        assertThrows(AllegroInvalidTokenBucketIdException.class, elsewhere::get);
    }

    @Test
    void secureServicesDoNotTalkPlainHttp() throws Exception {
        TokenBucketId bucket = new TokenBucketId("secure", "site", "s1");
        setRateLimit(NAMESPACE, bucket, 1);

        AllegroRequestFuture<Long> quota = Allegro.getSecureRateLimitService(NAMESPACE, HOST, PORT).getAvailableRateLimitQuota(bucket);
        // The plain-http test server cannot complete a TLS handshake, so the SSLException arrives
        // as the cause of an ExecutionException, for leases as well.
        assertInstanceOf(SSLException.class, assertThrows(ExecutionException.class, quota::get).getCause());
        AllegroRequestFuture<Void> terminated = Allegro.getSecureLeaseService(NAMESPACE, HOST, PORT).terminate(bucket, "a");
        assertInstanceOf(SSLException.class, assertThrows(ExecutionException.class, terminated::get).getCause());
    }
}
