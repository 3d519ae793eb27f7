package com.elverel.allegro.api.v2.client;

import com.elverel.allegro.api.v2.client.service.IConcurrencyConfigurationService;
import com.elverel.allegro.api.v2.client.service.IRateLimitConfigurationService;
import com.elverel.allegro.api.v2.client.service.implementation.ConcurrencyConfigurationService;
import com.elverel.allegro.api.v2.client.service.implementation.RateLimitConfigurationService;

/**
 * Static factory for the service clients; every factory builds a new AllegroAsyncHttpClient, over
 * "https" for the secure services and plain "http" for the insecure ones.
 */
public final class Allegro {
    private Allegro() {
    }

    /**
     * Creates a secure lease service.
     *
     * @param namespace namespace
     * @param host      host
     * @param port      port
     * @return a lease service over https
     */
    public static ILeaseService getSecureLeaseService(String namespace, String host, int port) {
        return new AsyncLeaseService(new AllegroAsyncHttpClient(namespace, "https", host, port));
    }

    /**
     * Creates an insecure lease service
     *
     * @param namespace namespace
     * @param host      host
     * @param port      port
     * @return an insecure lease service
     */
    public static ILeaseService getInsecureLeaseService(String namespace, String host, int port) {
        // Each call builds a new client, but they share the one memoized engine, so connection
        // pools and I/O threads are not duplicated per service.
        return new AsyncLeaseService(new AllegroAsyncHttpClient(namespace, "http", host, port));
    }

    /**
     * Creates a secure rate limit service.
     *
     * @param namespace namespace
     * @param host      host
     * @param port      port
     * @return a rate limit service over https
     */
    public static IRateLimitService getSecureRateLimitService(String namespace, String host, int port) {
        return new RateLimitService(new AllegroAsyncHttpClient(namespace, "https", host, port));
    }

    /**
     * Creates an insecure rate limit service.
     *
     * @param namespace namespace
     * @param host      host
     * @param port      port
     * @return an insecure rate limit service
     */
    public static IRateLimitService getInsecureRateLimitService(String namespace, String host, int port) {
        return new RateLimitService(new AllegroAsyncHttpClient(namespace, "http", host, port));
    }

    /**
     * Creates an insecure concurrency configuration service.
     *
     * @param namespace namespace
     * @param host      host
     * @param port      port
     * @return an insecure concurrency configuration service
     */
    public static IConcurrencyConfigurationService getInSecureConcurrencyConfigurationService(String namespace, String host, int port) {
        return new ConcurrencyConfigurationService(new AllegroAsyncHttpClient(namespace, "http", host, port));
    }

    /**
     * Creates an insecure rate limit configuration service.
     *
     * @param namespace namespace
     * @param host      host
     * @param port      port
     * @return an insecure rate limit configuration service
     */
    public static IRateLimitConfigurationService getInSecureRateLimitConfigurationService(String namespace, String host, int port) {
        return new RateLimitConfigurationService(new AllegroAsyncHttpClient(namespace, "http", host, port));
    }

    /**
     * authValue and authMethodName are ignored; the result is the same as the overload without
     * them.
     */
    @Deprecated
    public static ILeaseService getSecureLeaseService(String namespace, String host, int port, String authValue, AuthMethodName authMethodName) {
        return getSecureLeaseService(namespace, host, port);
    }

    /**
     * authValue and authMethodName are accepted only for signature compatibility and never reach
     * the client.
     */
    @Deprecated
    public static ILeaseService getInsecureLeaseService(String namespace, String host, int port, String authValue, AuthMethodName authMethodName) {
        return new AsyncLeaseService(new AllegroAsyncHttpClient(namespace, "http", host, port));
    }

    /**
     * Ignores the auth arguments and delegates to the three-argument secure factory.
     */
    @Deprecated
    public static IRateLimitService getSecureRateLimitService(String namespace, String host, int port, String authValue, AuthMethodName authMethodName) {
        return getSecureRateLimitService(namespace, host, port);
    }

    /**
     * Auth arguments are dropped; the client is built exactly as in the three-argument overload.
     */
    @Deprecated
    public static IRateLimitService getInsecureRateLimitService(String namespace, String host, int port, String authValue, AuthMethodName authMethodName) {
        return new RateLimitService(new AllegroAsyncHttpClient(namespace, "http", host, port));
    }

    /**
     * The auth arguments have no effect on the client that is built.
     */
    @Deprecated
    public static IConcurrencyConfigurationService getInSecureConcurrencyConfigurationService(String namespace, String host, int port, String authValue, AuthMethodName authMethodName) {
        return new ConcurrencyConfigurationService(new AllegroAsyncHttpClient(namespace, "http", host, port));
    }

    /**
     * Same as the three-argument overload; the auth arguments are unused.
     */
    @Deprecated
    public static IRateLimitConfigurationService getInSecureRateLimitConfigurationService(String namespace, String host, int port, String authValue, AuthMethodName authMethodName) {
        return new RateLimitConfigurationService(new AllegroAsyncHttpClient(namespace, "http", host, port));
    }
}
