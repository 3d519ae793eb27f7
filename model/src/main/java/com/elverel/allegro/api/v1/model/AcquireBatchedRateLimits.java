/*
 * Batches AcquireRateLimit entries under the JSON key rateLimit, which both the constructor and
 * getRateLimit map to.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AcquireBatchedRateLimits extends ApiModelBase {
    private List<AcquireRateLimit> m_rateLimit;

    @JsonCreator
    public AcquireBatchedRateLimits(@JsonProperty("rateLimit") List<AcquireRateLimit> rateLimit) {
        this.m_rateLimit = rateLimit;
    }

    public List<AcquireRateLimit> getRateLimit() {
        return m_rateLimit;
    }

    public String toString() {
        // Each entry prints as JSON through ApiModelBase.toString, inside the list's brackets.
        return String.format("Rate Limit : %s", m_rateLimit.toString());
    }
}
