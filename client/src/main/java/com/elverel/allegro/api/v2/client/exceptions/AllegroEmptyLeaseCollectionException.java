package com.elverel.allegro.api.v2.client.exceptions;

import com.elverel.allegro.api.v2.client.AllegroClientException;

/**
 * Exception for signaling missing Leases for concurrency or an empty collection is returned.
 */
public final class AllegroEmptyLeaseCollectionException extends AllegroClientException {

  /**
   * Final, so no subtype can narrow the empty lease case further.
   */
  public AllegroEmptyLeaseCollectionException(String msg) {
    super(msg);
  }
}
