package com.elverel.allegro.api.v2.client.exceptions;

import com.elverel.allegro.api.v2.client.AllegroClientException;

/** Exception for signaling Allegro time out failures. */
public class AllegroTimeOutException extends AllegroClientException {

  /**
   * Signals a timed out call; the error handlers treat it like other client errors.
   */
  public AllegroTimeOutException(String msg) {
    super(msg);
  }
}
