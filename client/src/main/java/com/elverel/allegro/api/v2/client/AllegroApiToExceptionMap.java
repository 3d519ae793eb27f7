/*
 * Turns an error code reported by the service into the matching client exception, keeping the
 * given message. One shared, stateless instance does the mapping, and codes without a specific
 * case fall back to the base AllegroClientException.
 */
package com.elverel.allegro.api.v2.client;

import com.google.common.base.Strings;
import com.elverel.allegro.api.v1.model.AllegroApiErrorCode;
import com.elverel.allegro.api.v2.client.exceptions.AllegroBadRequestException;
import com.elverel.allegro.api.v2.client.exceptions.AllegroTimeOutException;

/**
 * Map an Allegro API client error code to an Allegro client exception.
 */
final class AllegroApiToExceptionMap {
    private static final AllegroApiToExceptionMap instance = new AllegroApiToExceptionMap();

    private AllegroApiToExceptionMap() {
    }

    public static AllegroApiToExceptionMap getInstance() {
        return instance;
    }

    /**
     * A null code yields the plain base exception, so every input produces an exception and never
     * a null.
     */
    public AllegroClientException createException(AllegroApiErrorCode errorCode, String message) {
        if (errorCode == null) {
            return new AllegroClientException(message);
        }

        switch (errorCode) {
            case REDIS_INVALID_DESCRIPTOR_ERROR:
            case DESCRIPTOR_NOT_FOUND_ERROR:
                return new AllegroInvalidTokenBucketIdException(message);
            case REQUEST_TIMEOUT:
                return new AllegroTimeOutException(message);
            case BAD_REQUEST:
                // A null or empty message is replaced by a fixed default text, so a bad-request
                // exception always carries a message.
                if(Strings.isNullOrEmpty(message)) {
                    return new AllegroBadRequestException("Bad Request. Please refine your request/input.");
                }
                return new AllegroBadRequestException(message);

            default:
                return new AllegroClientException(message);
        }
    }
}
