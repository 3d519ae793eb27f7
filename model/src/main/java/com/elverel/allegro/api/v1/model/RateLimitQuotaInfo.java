/*
 * Carries a single available quota amount. The constructor parameter is called amount, but the
 * JSON key it binds to is available_quota.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RateLimitQuotaInfo extends ApiModelBase {
    @JsonProperty("available_quota")
    private final long availableQuota;

    @JsonCreator
    public RateLimitQuotaInfo(@JsonProperty("available_quota") long amount) {
        this.availableQuota = amount;
    }

    public long getAvailableQuota() {
        return availableQuota;
    }
}
