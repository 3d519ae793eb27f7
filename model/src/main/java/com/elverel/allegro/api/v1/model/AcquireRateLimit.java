/*
 * Pairs a token bucket id with a quota amount under the JSON keys tokenBucketId and quotaAmount.
 * Having no toString of its own, it prints as JSON through ApiModelBase.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AcquireRateLimit extends ApiModelBase{
    private TokenBucketId m_tokenBucketId;
    private final long m_quotaAmount;

    @JsonCreator
    public AcquireRateLimit(@JsonProperty("tokenBucketId") TokenBucketId tokenBucketId,
                                    @JsonProperty("quotaAmount") long quotaAmount) {
        this.m_tokenBucketId = tokenBucketId;
        this.m_quotaAmount = quotaAmount;
    }

    public TokenBucketId getTokenBucketId() {
        return m_tokenBucketId;
    }

    public long getQuotaAmount() {
        return m_quotaAmount;
    }

}
