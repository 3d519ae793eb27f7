/*
 * Collects lease requests for one token bucket into a single JSON-mapped object, whose "bucket_id"
 * and "leases" properties come from the two annotated fields. Leases are built as Lease wrappers,
 * and only their inner AcquireLease is kept, so every entry shares this object's bucket id.
 */
package com.elverel.allegro.api.v2.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.allegro.api.v1.model.AcquireLease;
import com.elverel.allegro.api.v1.model.TokenBucketId;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class Leases implements Serializable

{
    private static final long serialVersionUID = 1L;
    @JsonProperty("bucket_id")
    private final TokenBucketId tokenBucketId;

    @JsonProperty("leases")
    private final List<AcquireLease> leases;

    public Leases(TokenBucketId tokenBucketId)
    {
        this.tokenBucketId = tokenBucketId;
        this.leases = new ArrayList<>();
    }

    /**
     * The wrapper's own bucket id is ignored; the entry is filed under the tokenBucketId argument,
     * even if the two differ.
     */
    public Leases(TokenBucketId tokenBucketId, Lease wrappedLease)
    {
        this(tokenBucketId);
        this.leases.add(wrappedLease.getLease());
    }

    public void addLease(String name, int tokens, Duration expiration)
    {
        Lease wrappedLease = new Lease(this.tokenBucketId, name, tokens, expiration);

        this.leases.add(wrappedLease.getLease());
    }

    /**
     * Returns the live backing list, so changes a caller makes to it change what gets serialized.
     */
    public List<AcquireLease> getLeases()
    {
        return leases;
    }

    public TokenBucketId getTokenBucketId()
    {
        return tokenBucketId;
    }

    /**
     * Prints only the lease list; the bucket id is left out.
     */
    @Override
    public String toString()
    {
        return leases.toString();
    }
}
