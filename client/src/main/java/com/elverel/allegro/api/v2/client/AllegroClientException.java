package com.elverel.allegro.api.v2.client;

/**
 * Thrown when an Allegro client request fails or the service reports an error.
 */
public class AllegroClientException extends Exception
{

    public AllegroClientException(String msg) {
        super (msg);
    }

    /**
     * Keeps the underlying exception as the cause.
     */
    public AllegroClientException(String msg, Exception e) {
        super(msg, e);
    }

}
