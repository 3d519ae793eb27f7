/*
 * Carries a batch of rate-limit configs under the JSON key rateLimitConfigs, read through the
 * constructor and written through the getter of matching name.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AcquireBatchedRateLimitConfigs extends ApiModelBase{
    private List<AcquireRateLimitConfig> m_rateLimitConfigs;

    @JsonCreator
    public AcquireBatchedRateLimitConfigs(@JsonProperty("rateLimitConfigs") List<AcquireRateLimitConfig> rateLimitConfigs) {
        this.m_rateLimitConfigs = rateLimitConfigs;
    }

    public List<AcquireRateLimitConfig> getRateLimitConfigs() {
        return m_rateLimitConfigs;
    }

    public String toString() {
        // The elements have no toString of their own, so each one prints as JSON through
        // ApiModelBase.
        return String.format("Rate Limit configs: %s", m_rateLimitConfigs.toString());
    }
}
