package com.elverel.allegro.api.v2.client.exceptions;

import com.elverel.allegro.api.v2.client.AllegroClientException;

/** Exception for signaling internal client failures. */
public class AllegroClientInternalException extends AllegroClientException {

  /**
   * Signals a failure inside the client, distinct from a backend response.
   */
  public AllegroClientInternalException(String msg) {
    super(msg);
  }
}
