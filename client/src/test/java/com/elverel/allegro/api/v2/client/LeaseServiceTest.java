/*
 * Checks the lease service against the shared test server. Leases count against a bucket's
 * concurrency capacity, and terminating one frees its share. Empty batches, buckets with an empty
 * first part and durations over 24 hours are refused by the call itself.
 */
package com.elverel.allegro.api.v2.client;

import static com.elverel.allegro.api.v2.client.TestServer.HOST;
import static com.elverel.allegro.api.v2.client.TestServer.PORT;
import static com.elverel.allegro.api.v2.client.TestServer.ids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v1.model.UpdateBatchedConcurrencyConfigs;
import com.elverel.allegro.api.v2.client.exceptions.AllegroEmptyLeaseCollectionException;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

class LeaseServiceTest {
    private static final String NAMESPACE = "leases";
    private final ILeaseService leases = Allegro.getInsecureLeaseService(NAMESPACE, HOST, PORT);
    private final TokenBucketId bucket = new TokenBucketId("jobs", "site", "s1");

    @Test
    void leasesAreGrantedWithinTheConcurrencyCapacity() throws Exception {
        // The bucket gets a concurrency capacity of 3, and lease "a" then takes 2 of it.
        Allegro.getInSecureConcurrencyConfigurationService(NAMESPACE, HOST, PORT)
                .createOrUpdateConcurrencyConfigs(new UpdateBatchedConcurrencyConfigs(ids(bucket), 3)).get();

        assertEquals(List.of("a"), leases.lease(new Lease(bucket, "a", 2, Duration.ofHours(24))).get().getLeases());
        Leases batch = new Leases(bucket);
        batch.addLease("b", 1, Duration.ofMinutes(1));
        batch.addLease("c", 1, Duration.ofMinutes(1));
        // "a" holds 2 of 3, so "b" takes the last unit and "c" no longer fits; only "b" is
        // returned.
        assertEquals(List.of("b"), leases.lease(batch).get().getLeases());

        // Terminating "a" frees its 2 units, so with "b" still holding 1, "c" asking for 2 exactly
        // fills the capacity of 3.
        leases.terminate(bucket, "a").get();
        assertEquals(List.of("c"), leases.lease(new Lease(bucket, "c", 2, Duration.ofMinutes(1))).get().getLeases());
    }

    @Test
    void invalidLeasesAreRefusedBeforeSending() {
        assertThrows(AllegroEmptyLeaseCollectionException.class, () -> leases.lease(new Leases(bucket)));
        TokenBucketId unnamed = new TokenBucketId("", "site", "s1");
        assertThrows(AllegroInvalidTokenBucketIdException.class, () -> leases.lease(new Lease(unnamed, "a", 1, Duration.ofMinutes(1))));
        assertThrows(AllegroInvalidTokenBucketIdException.class, () -> leases.terminate(unnamed, "a"));
        // One second past 24 hours is refused, while the first test leases for exactly 24 hours,
        // so the limit is inclusive.
        assertThrows(AllegroTokenBucketMaxDurationExceededException.class,
                () -> leases.lease(new Lease(bucket, "a", 1, Duration.ofHours(24).plusSeconds(1))));
    }
}
