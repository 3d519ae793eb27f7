/*
 * Wraps a single quota amount under the JSON key quota_amount and gives it value equality, so two
 * instances holding the same amount match as map keys or set members.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class AcquireRateLimitQuota extends ApiModelBase {
    @JsonProperty("quota_amount")
    private final long quotaAmount;

    @JsonCreator
    public AcquireRateLimitQuota(@JsonProperty("quota_amount") long quotaAmount) {
        this.quotaAmount = quotaAmount;
    }

    public long getQuotaAmount() {
        return quotaAmount;
    }

    @Override
    public String toString() {
        return String.format("Token amount: %d", quotaAmount);
    }

    /**
     * Equality compares only the amount, and hashCode matches it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof keeps a subclass instance from equalling a base
        // one.
        if (o == null || getClass() != o.getClass()) return false;
        AcquireRateLimitQuota r = (AcquireRateLimitQuota) o;
        return Objects.equals(quotaAmount, r.quotaAmount);
    }

    @Override
    public int hashCode() {
        // Objects.hash(5L) gives 31 + 5 = 36, the same as any other instance holding 5.
        return Objects.hash(quotaAmount);
    }
}
