/*
 * Drives the rate-limit and concurrency configuration services against the shared test server.
 * Configs written in one batch call are read back per bucket. Batches that are empty, or that hold
 * an id whose first part is empty, are refused by a throw from the call itself before any request
 * goes out. The namespace "configs" keeps these buckets apart from the ones the other test classes
 * write on the same server.
 */
package com.elverel.allegro.api.v2.client;

import static com.elverel.allegro.api.v2.client.TestServer.HOST;
import static com.elverel.allegro.api.v2.client.TestServer.PORT;
import static com.elverel.allegro.api.v2.client.TestServer.ids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elverel.allegro.api.v1.model.AcquireBatchedTokenBucketIds;
import com.elverel.allegro.api.v1.model.AcquireConcurrencyConfig;
import com.elverel.allegro.api.v1.model.AcquireRateLimitConfig;
import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v1.model.UpdateBatchedConcurrencyConfigs;
import com.elverel.allegro.api.v1.model.UpdateBatchedRateLimitConfigs;
import com.elverel.allegro.api.v2.client.exceptions.AllegroEmptyTokenBucketIdCollectionException;
import com.elverel.allegro.api.v2.client.service.IConcurrencyConfigurationService;
import com.elverel.allegro.api.v2.client.service.IRateLimitConfigurationService;

import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigurationServiceTest {
    private static final String NAMESPACE = "configs";
    /**
     * Insecure services talk plain http, which the test server serves; secure ones fail against it
     * with an SSLException.
     */
    private final IRateLimitConfigurationService rateLimits = Allegro.getInSecureRateLimitConfigurationService(NAMESPACE, HOST, PORT);
    private final IConcurrencyConfigurationService concurrency = Allegro.getInSecureConcurrencyConfigurationService(NAMESPACE, HOST, PORT);
    /**
     * The two buckets share their first two parts and differ only in the last, so one batch call
     * can configure both.
     */
    private final TokenBucketId first = new TokenBucketId("reports", "site", "s1");
    private final TokenBucketId second = new TokenBucketId("reports", "site", "s2");

    @Test
    void rateLimitConfigsAreSetThenRead() throws Exception {
        // Capacity 7 and refill minute 15 go to both buckets; get() blocks until the server
        // answers the write, so the read below sees it.
        rateLimits.createOrUpdateRateLimitConfigs(new UpdateBatchedRateLimitConfigs(ids(first, second), 7, 15)).get();

        // Reading only the second bucket returns a one-element list, and its id prints as its
        // three parts joined by slashes.
        List<AcquireRateLimitConfig> read = rateLimits.getRateLimitConfigs(ids(second)).get().getRateLimitConfigs();

        assertEquals("reports/site/s2", read.get(0).getTokenBucketId().toString());
        assertEquals(7, read.get(0).getCapacity());
        assertEquals(15, read.get(0).getRefillAtMinute());
    }

    @Test
    void concurrencyConfigsAreSetThenRead() throws Exception {
        concurrency.createOrUpdateConcurrencyConfigs(new UpdateBatchedConcurrencyConfigs(ids(first, second), 4)).get();

        List<AcquireConcurrencyConfig> read = concurrency.getConcurrencyConfigs(ids(first, second)).get().getConcurrencyConfigs();

        // Both buckets report the capacity 4 written to them in one batch.
        assertEquals(List.of(4, 4), read.stream().map(AcquireConcurrencyConfig::getCapacity).toList());
    }

    @Test
    void emptyAndUnnamedBatchesAreRefusedBeforeSending() {
        // ids() with no arguments builds a batch around an empty list.
        AcquireBatchedTokenBucketIds empty = ids();
        AcquireBatchedTokenBucketIds unnamed = ids(new TokenBucketId("", "site", "s1"));

        // These exceptions come from the service call itself rather than from a returned future,
        // so assertThrows sees them without calling get().
        assertThrows(AllegroEmptyTokenBucketIdCollectionException.class, () -> rateLimits.createOrUpdateRateLimitConfigs(new UpdateBatchedRateLimitConfigs(empty, 1, 0)));
        assertThrows(AllegroInvalidTokenBucketIdException.class, () -> rateLimits.createOrUpdateRateLimitConfigs(new UpdateBatchedRateLimitConfigs(unnamed, 1, 0)));
        assertThrows(AllegroEmptyTokenBucketIdCollectionException.class, () -> rateLimits.getRateLimitConfigs(empty));
        assertThrows(AllegroInvalidTokenBucketIdException.class, () -> rateLimits.getRateLimitConfigs(unnamed));
        assertThrows(AllegroEmptyTokenBucketIdCollectionException.class, () -> concurrency.createOrUpdateConcurrencyConfigs(new UpdateBatchedConcurrencyConfigs(empty, 1)));
        assertThrows(AllegroInvalidTokenBucketIdException.class, () -> concurrency.createOrUpdateConcurrencyConfigs(new UpdateBatchedConcurrencyConfigs(unnamed, 1)));
        assertThrows(AllegroEmptyTokenBucketIdCollectionException.class, () -> concurrency.getConcurrencyConfigs(empty));
        assertThrows(AllegroInvalidTokenBucketIdException.class, () -> concurrency.getConcurrencyConfigs(unnamed));
    }
}
