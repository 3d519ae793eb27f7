package com.elverel.allegro.api.v2.client.exceptions;

import com.elverel.allegro.api.v2.client.AllegroClientException;

/**
 * Exception for signaling a missing provisioning for concurrency in Allegro backend or an empty
 * collection is returned.
 */
public class AllegroEmptyConcurrencyConfigCollectionException extends AllegroClientException {

  /**
   * Raised when no concurrency configuration is provisioned or the returned collection is empty.
   */
  public AllegroEmptyConcurrencyConfigCollectionException(String msg) {
    super(msg);
  }
}
