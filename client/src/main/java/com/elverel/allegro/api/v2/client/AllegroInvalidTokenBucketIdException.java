package com.elverel.allegro.api.v2.client;

/**
 * Raised when trying to lease or terminate lease from a token bucket without a valid token bucket id.
 */
public final class AllegroInvalidTokenBucketIdException extends AllegroClientException {

    public AllegroInvalidTokenBucketIdException(String msg) {
        super(msg);
    }
}
