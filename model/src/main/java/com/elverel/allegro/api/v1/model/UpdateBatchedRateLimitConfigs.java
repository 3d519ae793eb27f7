/*
 * Holds one capacity and one refillAtMinute value for all buckets listed in the nested
 * AcquireBatchedTokenBucketIds. The nested object is read under its own key and built through its
 * own creator.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateBatchedRateLimitConfigs extends ApiModelBase{
    private AcquireBatchedTokenBucketIds m_acquireBatchedTokenBucketIds;
    private int m_capacity;
    private int m_refillAtMinute;

    @JsonCreator
    public UpdateBatchedRateLimitConfigs(@JsonProperty("acquireBatchedTokenBucketIds")
                                         AcquireBatchedTokenBucketIds acquireBatchedTokenBucketIds,
                                         @JsonProperty("capacity") int capacity,
                                         @JsonProperty("refillAtMinute") int refillAtMinute) {
        this.m_acquireBatchedTokenBucketIds = acquireBatchedTokenBucketIds;
        this.m_capacity = capacity;
        this.m_refillAtMinute = refillAtMinute;
    }

    public AcquireBatchedTokenBucketIds getAcquireBatchedTokenBucketIds() {
        return m_acquireBatchedTokenBucketIds;
    }

    public int getCapacity() {
        return m_capacity;
    }

    public int getRefillAtMinute() {
        return m_refillAtMinute;
    }

    public String toString() {
        // Example: "Ids: Token bucket ids: [api/user/42] capacity: 10 refillAtMinute: 5". The
        // nested object must be non-null.
        return String.format("Ids: %s capacity: %s refillAtMinute: %s", m_acquireBatchedTokenBucketIds.toString(), m_capacity, m_refillAtMinute);
    }
}
