package com.elverel.allegro.api.v2.client.exceptions;

import com.elverel.allegro.api.v2.client.AllegroClientException;

/**
 * Exception for signaling a missing provisioning for rate limiting in Allegro backend or an empty
 * collection is returned.
 */
public class AllegroEmptyRateLimitConfigCollectionException extends AllegroClientException {

  /**
   * Raised when no rate limit configuration is provisioned or the returned collection is empty.
   */
  public AllegroEmptyRateLimitConfigCollectionException(String msg) {
    super(msg);
  }
}
