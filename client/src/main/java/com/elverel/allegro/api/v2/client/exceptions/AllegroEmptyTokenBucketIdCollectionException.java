package com.elverel.allegro.api.v2.client.exceptions;

import com.elverel.allegro.api.v2.client.AllegroClientException;

/**
 * Exception used for indicating an empty TokenBucketId collection is returned.
 */
public class AllegroEmptyTokenBucketIdCollectionException extends AllegroClientException {

  /**
   * Signals that a TokenBucketId lookup returned an empty collection.
   */
  public AllegroEmptyTokenBucketIdCollectionException(String msg) {
    super(msg);
  }
}
