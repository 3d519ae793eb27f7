/*
 * Pairs one lease request with the token bucket it targets; the bucket id is kept beside the built
 * AcquireLease rather than inside it, so whatever serializes only getLease() does not carry the
 * bucket.
 */
package com.elverel.allegro.api.v2.client;

import com.elverel.allegro.api.v1.model.AcquireLease;
import com.elverel.allegro.api.v1.model.TokenBucketId;

import java.io.Serializable;
import java.time.Duration;

/**
 * Lease wrapper for a single lease.
 */
public final class Lease implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final AcquireLease lease;
    private final TokenBucketId bucketId;

    /**
     * Builds the AcquireLease once, here, from name, token count and expiration; both fields are
     * final and never reassigned afterwards.
     */
    public Lease(TokenBucketId bucketId, String name, int tokens, Duration expiration)
    {
        this.bucketId = bucketId;
        this.lease = new AcquireLease(name, tokens, expiration);
    }

    public AcquireLease getLease()
    {
        return lease;
    }

    public String getName()
    {
        return lease.getName();
    }

    public long getTokens()
    {
        return lease.getTokens();
    }

    public TokenBucketId getBucketId()
    {
        return bucketId;
    }
}
