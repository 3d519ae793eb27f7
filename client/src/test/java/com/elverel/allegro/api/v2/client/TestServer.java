package com.elverel.allegro.api.v2.client;

import com.elverel.allegro.api.v1.model.AcquireBatchedTokenBucketIds;
import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v1.model.UpdateBatchedRateLimitConfigs;
import com.elverel.allegro.stub.AllegroStubServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;

/**
 * The stand-in rate-limit server, started once on 127.0.0.1 for all the client's tests.
 */
public final class TestServer {
    public static final String HOST = "127.0.0.1";
    /**
     * Port 0 takes a free port. Class initialisation starts the server once per JVM, so buckets
     * outlive a test, and each test class keeps to its own namespace.
     */
    public static final int PORT = start();

    private TestServer() {
    }

    private static int start() {
        try {
            return AllegroStubServer.start(0).getPort();
        } catch (IOException e) {
            // A static initialiser cannot throw a checked IOException.
            throw new UncheckedIOException(e);
        }
    }

    public static AcquireBatchedTokenBucketIds ids(TokenBucketId... ids) {
        return new AcquireBatchedTokenBucketIds(List.of(ids));
    }

    /**
     * The bucket refills half an hour from now, so no refill comes in the middle of a test.
     */
    public static void setRateLimit(String namespace, TokenBucketId id, int capacity) throws Exception {
        // At 12:10 UTC the refill minute is 40; at 12:45 it is (45 + 30) % 60 = 15.
        int refillAtMinute = (LocalTime.now(ZoneOffset.UTC).getMinute() + 30) % 60;
        Allegro.getInSecureRateLimitConfigurationService(namespace, HOST, PORT)
                .createOrUpdateRateLimitConfigs(new UpdateBatchedRateLimitConfigs(ids(id), capacity, refillAtMinute)).get();
    }
}
