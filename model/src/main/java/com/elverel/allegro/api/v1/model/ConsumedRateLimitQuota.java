/*
 * Carries an acquired quota amount and a retry delay in seconds under the keys quota_acquired and
 * retry_after_seconds. UsageTrackingResponseBody uses the same keys, so one JSON body binds to
 * either class.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsumedRateLimitQuota extends ApiModelBase {
    @JsonProperty("quota_acquired")
    private final long quotaAcquired;

    @JsonProperty("retry_after_seconds")
    private final long retryAfterSeconds;

    @JsonCreator
    public ConsumedRateLimitQuota(@JsonProperty("quota_acquired") long quotaAcquired, @JsonProperty("retry_after_seconds") long retryAfterSeconds) {
        this.quotaAcquired = quotaAcquired;
        this.retryAfterSeconds = retryAfterSeconds;
    }

    public long getQuotaAcquired() {
        return quotaAcquired;
    }

    public long getRetryAfterSeconds() {
        return retryAfterSeconds;
    }

    @Override
    public String toString() {
        // Example: "Acquired quota: 3, Retry after: 10 seconds".
        return String.format("Acquired quota: %d, Retry after: %d seconds", quotaAcquired, retryAfterSeconds);
    }
}
