package com.elverel.allegro.api.v2.client;

/**
 * Raised when a lease exceeds the maximum lease duration of 24 hours
 */
public final class AllegroTokenBucketMaxDurationExceededException extends AllegroClientException {

    AllegroTokenBucketMaxDurationExceededException(String msg) {
        super(msg);
    }
}
