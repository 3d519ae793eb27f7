/*
 * Holds one concurrency capacity for a batch of buckets named by the nested
 * AcquireBatchedTokenBucketIds. The JSON looks like
 * {"acquireBatchedTokenBucketIds":{"tokenBucketIds":[...]},"capacity":10}.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateBatchedConcurrencyConfigs extends ApiModelBase {
    private AcquireBatchedTokenBucketIds m_acquireBatchedTokenBucketIds;
    private int m_capacity;

    @JsonCreator
    public UpdateBatchedConcurrencyConfigs(@JsonProperty("acquireBatchedTokenBucketIds")
                                           AcquireBatchedTokenBucketIds acquireBatchedTokenBucketIds,
                                          @JsonProperty("capacity") int capacity) {
        this.m_acquireBatchedTokenBucketIds = acquireBatchedTokenBucketIds;
        this.m_capacity = capacity;
    }

    public AcquireBatchedTokenBucketIds getAcquireBatchedTokenBucketIds() {
        return m_acquireBatchedTokenBucketIds;
    }

    public int getCapacity() {
        return m_capacity;
    }

    public String toString() {
        // The ids print through AcquireBatchedTokenBucketIds.toString, giving for example "Ids:
        // Token bucket ids: [api/user/42] capacity: 10".
        return String.format("Ids: %s capacity: %s", m_acquireBatchedTokenBucketIds.toString(), m_capacity);
    }
}
