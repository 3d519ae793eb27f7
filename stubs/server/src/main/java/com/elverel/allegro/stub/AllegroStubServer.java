package com.elverel.allegro.stub;

import com.elverel.allegro.api.v1.model.AcquireBatchedConcurrencyConfigs;
import com.elverel.allegro.api.v1.model.AcquireBatchedLeases;
import com.elverel.allegro.api.v1.model.AcquireBatchedRateLimitConfigs;
import com.elverel.allegro.api.v1.model.AcquireBatchedRateLimits;
import com.elverel.allegro.api.v1.model.AcquireBatchedTokenBucketIds;
import com.elverel.allegro.api.v1.model.AcquireConcurrencyConfig;
import com.elverel.allegro.api.v1.model.AcquireLease;
import com.elverel.allegro.api.v1.model.AcquireRateLimit;
import com.elverel.allegro.api.v1.model.AcquireRateLimitConfig;
import com.elverel.allegro.api.v1.model.AcquireRateLimitQuota;
import com.elverel.allegro.api.v1.model.AllegroApiError;
import com.elverel.allegro.api.v1.model.AllegroApiErrorCode;
import com.elverel.allegro.api.v1.model.AllegroHttpConstants;
import com.elverel.allegro.api.v1.model.ApiModelBase;
import com.elverel.allegro.api.v1.model.CompletedLeases;
import com.elverel.allegro.api.v1.model.ConsumedRateLimitQuota;
import com.elverel.allegro.api.v1.model.DeleteLease;
import com.elverel.allegro.api.v1.model.Json;
import com.elverel.allegro.api.v1.model.RateLimitQuotaInfo;
import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v1.model.UpdateBatchedConcurrencyConfigs;
import com.elverel.allegro.api.v1.model.UpdateBatchedRateLimitConfigs;
import com.elverel.allegro.api.v1.model.UsageTrackingRequestPayload;
import com.elverel.allegro.api.v1.model.UsageTrackingResponseBody;
import com.elverel.allegro.api.v1.model.ubp.UBPRequestPayload;
import com.elverel.allegro.api.v1.model.ubp.UBPUsageEvent;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Stand-in for the rate-limit server that the client library talks to, which cannot be had here: a
 * small working replacement on the JDK's HttpServer, bound to 127.0.0.1. Its token buckets, configs
 * and leases live in memory, kept apart per "namespace" query parameter. Requests are handled one at
 * a time on the server's own thread.
 */
public final class AllegroStubServer {
    private static final Logger LOGGER = Logger.getLogger(AllegroStubServer.class.getName());
    private static final String RATE_PATH = AllegroHttpConstants.THROTTLE_API_BASE_PATH + "/rate/";
    private static final int TOO_MANY_REQUESTS = 429;

    private final HttpServer m_server;
    private final Map<String, RateBucket> m_rateBuckets = new HashMap<>();
    private final Map<String, Integer> m_concurrencyCapacities = new HashMap<>();
    private final Map<String, Map<String, HeldLease>> m_leases = new HashMap<>();

    private AllegroStubServer(HttpServer server) {
        m_server = server;
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes a free port, which {@link #getPort()} tells.
     */
    public static AllegroStubServer start(int port) throws IOException {
        AllegroStubServer stub = new AllegroStubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        stub.m_server.createContext("/", stub::handle);
        stub.m_server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        AllegroStubServer stub = start(Integer.parseInt(args[0]));
        LOGGER.info("Listening on 127.0.0.1:" + stub.getPort());
    }

    public int getPort() {
        return m_server.getAddress().getPort();
    }

    public void stop() {
        m_server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(exchange.getRequestURI(), body);
        } catch (NotFoundException e) {
            reply = error(AllegroApiErrorCode.DESCRIPTOR_NOT_FOUND_ERROR, e.getMessage());
        } catch (JsonProcessingException e) {
            reply = error(AllegroApiErrorCode.BAD_REQUEST, e.getOriginalMessage());
        } catch (Exception e) {
            reply = error(AllegroApiErrorCode.INTERNAL_SERVER_ERROR, e.toString());
        }
        // Void operations answer with an empty body.
        byte[] bytes = reply.body() == null ? new byte[0] : Json.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Reply route(URI uri, String body) throws IOException {
        String path = uri.getPath();
        if (path.startsWith(AllegroHttpConstants.ON_PREMISE_BASE_PATH + "/")) {
            path = path.substring(AllegroHttpConstants.ON_PREMISE_BASE_PATH.length());
        }
        String namespace = namespaceOf(uri.getQuery());
        Instant now = Instant.now();
        if (path.startsWith(RATE_PATH)) {
            String target = path.substring(RATE_PATH.length());
            int colon = target.lastIndexOf(':');
            return rate(namespace + "|" + target.substring(0, colon), target.substring(colon + 1), body, now);
        }
        switch (path) {
            case AllegroHttpConstants.SET_RATE_LIMIT_CONFIGS_PATH: {
                UpdateBatchedRateLimitConfigs update = Json.fromJson(body, UpdateBatchedRateLimitConfigs.class);
                for (TokenBucketId id : update.getAcquireBatchedTokenBucketIds().getTokenBucketIds()) {
                    m_rateBuckets.put(key(namespace, id), new RateBucket(update.getCapacity(), update.getRefillAtMinute(), now));
                }
                return new Reply(200, null);
            }
            case AllegroHttpConstants.GET_RATE_LIMIT_CONFIGS_PATH: {
                List<AcquireRateLimitConfig> configs = new ArrayList<>();
                for (TokenBucketId id : Json.fromJson(body, AcquireBatchedTokenBucketIds.class).getTokenBucketIds()) {
                    RateBucket bucket = rateBucket(key(namespace, id));
                    configs.add(new AcquireRateLimitConfig(id, bucket.capacity, bucket.refillAtMinute));
                }
                return new Reply(200, new AcquireBatchedRateLimitConfigs(configs));
            }
            case AllegroHttpConstants.GET_RATE_LIMITS_PATH: {
                List<AcquireRateLimit> quotas = new ArrayList<>();
                for (TokenBucketId id : Json.fromJson(body, AcquireBatchedTokenBucketIds.class).getTokenBucketIds()) {
                    quotas.add(new AcquireRateLimit(id, rateBucket(key(namespace, id)).available(now)));
                }
                return new Reply(200, new AcquireBatchedRateLimits(quotas));
            }
            case AllegroHttpConstants.SET_CONCURRENCY_CONFIGS_PATH: {
                UpdateBatchedConcurrencyConfigs update = Json.fromJson(body, UpdateBatchedConcurrencyConfigs.class);
                for (TokenBucketId id : update.getAcquireBatchedTokenBucketIds().getTokenBucketIds()) {
                    m_concurrencyCapacities.put(key(namespace, id), update.getCapacity());
                }
                return new Reply(200, null);
            }
            case AllegroHttpConstants.GET_CONCURRENCY_CONFIGS_PATH: {
                List<AcquireConcurrencyConfig> configs = new ArrayList<>();
                for (TokenBucketId id : Json.fromJson(body, AcquireBatchedTokenBucketIds.class).getTokenBucketIds()) {
                    configs.add(new AcquireConcurrencyConfig(id, concurrencyCapacity(key(namespace, id))));
                }
                return new Reply(200, new AcquireBatchedConcurrencyConfigs(configs));
            }
            case AllegroHttpConstants.LEASE_PATH:
                return new Reply(200, lease(namespace, Json.fromJson(body, AcquireBatchedLeases.class), now));
            case AllegroHttpConstants.DELETE_LEASE_PATH: {
                DeleteLease delete = Json.fromJson(body, DeleteLease.class);
                String key = key(namespace, delete.getTokenBucketId());
                concurrencyCapacity(key);
                m_leases.getOrDefault(key, new HashMap<>()).remove(delete.getLeaseName());
                return new Reply(200, null);
            }
            default:
                throw new IllegalArgumentException("No operation at " + path);
        }
    }

    private Reply rate(String key, String op, String body, Instant now) throws IOException {
        RateBucket bucket = rateBucket(key);
        switch (op) {
            case "check":
                return new Reply(200, new RateLimitQuotaInfo(bucket.available(now)));
            case "consume": {
                long amount = Json.fromJson(body, AcquireRateLimitQuota.class).getQuotaAmount();
                return bucket.consume(amount, now)
                        ? new Reply(200, new ConsumedRateLimitQuota(amount, 0))
                        : new Reply(200, new ConsumedRateLimitQuota(0, bucket.secondsToRefill(now)));
            }
            case "consumeAlways":
                bucket.available = Math.max(0, bucket.available(now) - Json.fromJson(body, AcquireRateLimitQuota.class).getQuotaAmount());
                return new Reply(200, null);
            case "reset":
                bucket.available = bucket.capacity;
                return new Reply(200, null);
            case "usage": {
                long amount = Json.fromJson(body, UsageRequest.class).getQuotaAmount();
                UBPUsageEvent event = UBPRequestPayload.parseEvent(body);
                LOGGER.info(String.format("Usage of %s: event type %s, work type %s", key, event.getEventType(), event.getWorkType()));
                return bucket.consume(amount, now)
                        ? new Reply(200, new UsageTrackingResponseBody(amount, 0))
                        : new Reply(TOO_MANY_REQUESTS, new UsageTrackingResponseBody(0, bucket.secondsToRefill(now)));
            }
            default:
                throw new IllegalArgumentException("No rate operation " + op);
        }
    }

    /**
     * Grants the batch's leases in order while their tokens fit in the capacity left by the
     * bucket's unexpired leases.
     */
    private CompletedLeases lease(String namespace, AcquireBatchedLeases batch, Instant now) {
        String key = key(namespace, batch.getTokenBucketId());
        int capacity = concurrencyCapacity(key);
        Map<String, HeldLease> held = m_leases.computeIfAbsent(key, k -> new HashMap<>());
        held.values().removeIf(lease -> !lease.expiresAt().isAfter(now));
        int used = held.values().stream().mapToInt(HeldLease::tokens).sum();
        List<String> granted = new ArrayList<>();
        for (AcquireLease lease : batch.getLeases()) {
            if (used + lease.getTokens() > capacity) {
                break;
            }
            used += lease.getTokens();
            held.put(lease.getName(), new HeldLease(lease.getTokens(), now.plusSeconds(lease.getExpirationSeconds())));
            granted.add(lease.getName());
        }
        return new CompletedLeases(granted);
    }

    private RateBucket rateBucket(String key) {
        RateBucket bucket = m_rateBuckets.get(key);
        if (bucket == null) {
            throw new NotFoundException("No rate limit config for " + key);
        }
        return bucket;
    }

    private int concurrencyCapacity(String key) {
        Integer capacity = m_concurrencyCapacities.get(key);
        if (capacity == null) {
            throw new NotFoundException("No concurrency config for " + key);
        }
        return capacity;
    }

    private static String key(String namespace, TokenBucketId id) {
        return namespace + "|" + id;
    }

    private static String namespaceOf(String query) {
        String prefix = AllegroHttpConstants.NAMESPACE_QUERY_PARAM_NAME + "=";
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith(prefix)) {
                    return parameter.substring(prefix.length());
                }
            }
        }
        return "";
    }

    private static Reply error(AllegroApiErrorCode code, String message) {
        return new Reply(code.getHttpStatus().value(), new AllegroApiError(code, message));
    }

    private record Reply(int status, ApiModelBase body) {
    }

    private record HeldLease(int tokens, Instant expiresAt) {
    }

    private static final class NotFoundException extends RuntimeException {
        NotFoundException(String message) {
            super(message);
        }
    }

    /**
     * The usage payload's bucket and amount; its event is read apart with UBPRequestPayload.
     */
    @JsonIgnoreProperties("event")
    static final class UsageRequest extends UsageTrackingRequestPayload<ApiModelBase> {
        @JsonCreator
        UsageRequest(@JsonProperty("tokenBucketId") TokenBucketId tokenBucketId, @JsonProperty("quotaAmount") long quotaAmount) {
            super(tokenBucketId, quotaAmount, null);
        }
    }

    /**
     * Quota of one bucket, refilled to capacity once an hour at minute refillAtMinute.
     */
    private static final class RateBucket {
        final int capacity;
        final int refillAtMinute;
        long available;
        Instant nextRefill;

        RateBucket(int capacity, int refillAtMinute, Instant now) {
            this.capacity = capacity;
            this.refillAtMinute = refillAtMinute;
            this.nextRefill = now;
            available(now);
        }

        long available(Instant now) {
            if (!now.isBefore(nextRefill)) {
                available = capacity;
                ZonedDateTime refill = now.atZone(ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS).withMinute(refillAtMinute);
                nextRefill = refill.toInstant().isAfter(now) ? refill.toInstant() : refill.plusHours(1).toInstant();
            }
            return available;
        }

        /**
         * Takes the amount only when the quota left covers all of it.
         */
        boolean consume(long amount, Instant now) {
            if (amount > available(now)) {
                return false;
            }
            available -= amount;
            return true;
        }

        long secondsToRefill(Instant now) {
            return (Duration.between(now, nextRefill).toMillis() + 999) / 1000;
        }
    }
}
