/*
 * Contract for acquiring leases, singly or in a batch under one token bucket, and for terminating
 * a named lease; each call returns a future of the decoded response.
 */
package com.elverel.allegro.api.v2.client;

import com.elverel.allegro.api.v1.model.CompletedLeases;
import com.elverel.allegro.api.v1.model.TokenBucketId;

/**
 * A facade for performing tasks such as terminating a lease.
 */
public interface ILeaseService {
    AllegroRequestFuture<CompletedLeases> lease(Lease lease) throws AllegroClientException;

    AllegroRequestFuture<CompletedLeases> lease(Leases leases) throws AllegroClientException;

    AllegroRequestFuture<Void> terminate(TokenBucketId bucketId, String leaseName) throws AllegroClientException;
}
