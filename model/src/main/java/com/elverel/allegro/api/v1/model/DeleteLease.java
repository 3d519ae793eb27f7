/*
 * Names one lease by its token bucket, under bucket_id, and its name, under lease_name. Having no
 * toString of its own, it prints as JSON through ApiModelBase.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DeleteLease extends ApiModelBase {
    @JsonProperty("bucket_id")
    private TokenBucketId tokenBucketId;

    @JsonProperty("lease_name")
    private String leaseName;

    @JsonCreator
    public DeleteLease(@JsonProperty("bucket_id") TokenBucketId tokenBucketId, @JsonProperty("lease_name") String leaseName) {
        this.tokenBucketId = tokenBucketId;
        this.leaseName = leaseName;
    }

    public TokenBucketId getTokenBucketId() {
        return tokenBucketId;
    }

    public String getLeaseName() {
        return leaseName;
    }
}
