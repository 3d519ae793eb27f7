/*
 * Groups lease requests into one JSON body with the keys bucket_id and leases. The AcquireLease
 * entries carry no bucket of their own, so all of them are tied to the single bucket_id.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AcquireBatchedLeases extends ApiModelBase {
    @JsonProperty("bucket_id")
    private TokenBucketId tokenBucketId;

    @JsonProperty("leases")
    private List<AcquireLease> leases;

    /**
     * Package-private, so code outside this package gets instances only through Jackson
     * deserialization, which can call non-public creators.
     */
    @JsonCreator
    AcquireBatchedLeases(@JsonProperty("bucket_id") TokenBucketId tokenBucketId, @JsonProperty("leases") List<AcquireLease> leases) {
        this.tokenBucketId = tokenBucketId;
        this.leases = leases;
    }

    public TokenBucketId getTokenBucketId() {
        return tokenBucketId;
    }

    public List<AcquireLease> getLeases() {
        return leases;
    }

    public String toString() {
        // Example: "Id: api/user/42 Leases: [[Name: a, Tokens: 1, ttl: 30]]". Both fields must be
        // non-null.
        return String.format("Id: %s Leases: %s", tokenBucketId.toString(), leases.toString());
    }
}
