/*
 * Wraps a list of token bucket ids under the JSON key tokenBucketIds. The two UpdateBatched
 * classes nest it to name the buckets that their single capacity applies to.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AcquireBatchedTokenBucketIds extends ApiModelBase {
    private List<TokenBucketId> m_tokenBucketIds;

    @JsonCreator
    public AcquireBatchedTokenBucketIds(@JsonProperty("tokenBucketIds") List<TokenBucketId> tokenBucketIds) {
        this.m_tokenBucketIds = tokenBucketIds;
    }

    public List<TokenBucketId> getTokenBucketIds() {
        return m_tokenBucketIds;
    }

    public String toString() {
        // Each id prints as descriptor/scopeName/scopeValue.
        return String.format("Token bucket ids: %s", m_tokenBucketIds.toString());
    }
}
