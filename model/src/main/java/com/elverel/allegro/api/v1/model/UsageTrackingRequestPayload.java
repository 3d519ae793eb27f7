/*
 * Pairs a token bucket id and a quota amount with an event of any ApiModelBase subtype, under the
 * JSON keys tokenBucketId, quotaAmount and event. All fields are final.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UsageTrackingRequestPayload<T extends ApiModelBase> extends ApiModelBase {
    private final TokenBucketId m_tokenBucketId;
    private final long m_quotaAmount;
    private final T m_event;

    @JsonCreator
    public UsageTrackingRequestPayload(@JsonProperty("tokenBucketId") TokenBucketId tokenBucketId,
                                       @JsonProperty("quotaAmount") long quotaAmount,
                                       @JsonProperty("event") T event) {
        this.m_tokenBucketId = tokenBucketId;
        this.m_quotaAmount = quotaAmount;
        this.m_event = event;
    }

    public TokenBucketId getTokenBucketId() {
        return m_tokenBucketId;
    }

    public long getQuotaAmount() {
        return m_quotaAmount;
    }

    public T getEvent() {
        return m_event;
    }
}
