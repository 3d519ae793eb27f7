package com.elverel.allegro.api.v2.client;

/**
 * AllegroThrottledException is thrown when a request to Allegro was throttled.
 */
public class AllegroThrottledException extends AllegroClientException {

    public AllegroThrottledException(String msg) {
        super(msg);
    }
}
