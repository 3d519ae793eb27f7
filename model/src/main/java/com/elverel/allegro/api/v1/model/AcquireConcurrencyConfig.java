/*
 * Pairs one token bucket id with a concurrency capacity, read from the JSON keys tokenBucketId and
 * capacity.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AcquireConcurrencyConfig extends ApiModelBase{
    private TokenBucketId m_tokenBucketId;
    /**
     * Boxed Integer, so a null or missing capacity in the JSON stays null rather than becoming 0.
     */
    private Integer m_capacity;

    @JsonCreator
    public AcquireConcurrencyConfig(@JsonProperty("tokenBucketId") TokenBucketId tokenBucketId,
                                    @JsonProperty("capacity") Integer capacity) {
        this.m_tokenBucketId = tokenBucketId;
        this.m_capacity = capacity;
    }

    public TokenBucketId getTokenBucketId() {
        return m_tokenBucketId;
    }

    public Integer getCapacity() {
        return m_capacity;
    }

    public String toString() {
        // Needs both fields non-null, since it calls toString on each. Example: "Id: api/user/42
        // capacity: 5".
        return String.format("Id: %s capacity: %s", m_tokenBucketId.toString(), m_capacity.toString());
    }
}
