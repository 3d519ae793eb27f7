package com.elverel.allegro.api.v2.client.exceptions;

import com.elverel.allegro.api.v2.client.AllegroClientException;

/**
 * Exception for representing a bad request sent to Allegro.
 */
public class AllegroBadRequestException extends AllegroClientException {

  /**
   * Signals a request Allegro rejects as malformed; callers catch it as an AllegroClientException.
   */
  public AllegroBadRequestException(String msg) {
    super(msg);
  }
}
