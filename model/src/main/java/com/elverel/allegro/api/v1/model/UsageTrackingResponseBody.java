/*
 * Carries an acquired quota amount and a retry delay in seconds. Its JSON keys and toString match
 * ConsumedRateLimitQuota, so a body written by one reads into the other.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UsageTrackingResponseBody extends ApiModelBase {
    @JsonProperty("quota_acquired")
    private final long quotaAcquired;

    @JsonProperty("retry_after_seconds")
    private final long retryAfterSeconds;

    @JsonCreator
    public UsageTrackingResponseBody(@JsonProperty("quota_acquired") long quotaAcquired,
                                     @JsonProperty("retry_after_seconds") long retryAfterSeconds) {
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
        // Example: the values 0 and 30 print as "Acquired quota: 0, Retry after: 30 seconds".
        return String.format("Acquired quota: %d, Retry after: %d seconds", quotaAcquired, retryAfterSeconds);
    }
}
