/*
 * Holds the API's URL paths and query parameter names as compile-time constants. Because they are
 * interface fields, each is implicitly public static final.
 */
package com.elverel.allegro.api.v1.model;

/**
 * Centralized path and query parameter definitions.
 */
public interface AllegroHttpConstants {
    String THROTTLE_API_BASE_PATH = "/v1/throttle";
    String ON_PREMISE_BASE_PATH = "/allegro-service";
    String ON_PREMISE_NAMESPACE = "on_premise";

    /**
     * The concatenation is resolved at compile time, giving
     * "/v1/throttle/rate/{metricName}/{scopeName}/{scopeValue}:check". The brace parts are URI
     * template variables, and the suffix after the colon selects the operation on the same
     * resource.
     */
    String CHECK_RATELIMIT_QUOTA_API_PATH = THROTTLE_API_BASE_PATH + "/rate/{metricName}/{scopeName}/{scopeValue}:check";
    String CONSUME_RATELIMIT_QUOTA_API_PATH = THROTTLE_API_BASE_PATH + "/rate/{metricName}/{scopeName}/{scopeValue}:consume";
    String TRACK_USAGE_RATELIMIT_QUOTA_API_PATH = THROTTLE_API_BASE_PATH + "/rate/{metricName}/{scopeName}/{scopeValue}:usage";
    String CONSUME_ALWAYS_RATELIMIT_QUOTA_API_PATH = THROTTLE_API_BASE_PATH + "/rate/{metricName}/{scopeName}/{scopeValue}:consumeAlways";
    String RESET_RATELIMIT_QUOTA_API_PATH = THROTTLE_API_BASE_PATH + "/rate/{metricName}/{scopeName}/{scopeValue}:reset";

    /**
     * Unlike the rate paths above, these are not prefixed here.
     */
    String DELETE_LEASE_PATH = "/del_lease";
    String LEASE_PATH  = "/leases";
    String GET_DESCRIPTOR = "/descriptors";
    String CONFIG_PATH = "/v1/config";
    String SET_RATE_LIMIT_CONFIGS_PATH = "/set_rate_limit_configs";
    String GET_RATE_LIMIT_CONFIGS_PATH = "/get_rate_limit_configs";
    String GET_RATE_LIMITS_PATH = "/get_rate_limits";
    String SET_CONCURRENCY_CONFIGS_PATH = "/set_concurrency_configs";
    String GET_CONCURRENCY_CONFIGS_PATH = "/get_concurrency_configs";

    String REQUEST_ID_QUERY_PARAM_NAME = "rid";
    String NAMESPACE_QUERY_PARAM_NAME = "namespace";
}
