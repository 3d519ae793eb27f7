/*
 * Holds one rate-limit config: a token bucket id, a capacity and a refillAtMinute value, read from
 * the matching JSON keys through the constructor. It prints as JSON through ApiModelBase.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AcquireRateLimitConfig extends ApiModelBase{
    private TokenBucketId m_tokenBucketId;
    private final int m_capacity;
    private final int m_refillAtMinute;

    @JsonCreator
    public AcquireRateLimitConfig(@JsonProperty("tokenBucketId") TokenBucketId tokenBucketId,
                                  @JsonProperty("capacity") int capacity,
                                  @JsonProperty("refillAtMinute") int refillAtMinute) {
        this.m_tokenBucketId = tokenBucketId;
        this.m_capacity = capacity;
        this.m_refillAtMinute = refillAtMinute;
    }

    public TokenBucketId getTokenBucketId() {
        return m_tokenBucketId;
    }

    public int getCapacity() {
        return m_capacity;
    }

    public int getRefillAtMinute() {
        return m_refillAtMinute;
    }
}
