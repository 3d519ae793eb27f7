/*
 * Maps each API error code to the HTTP status to answer with.
 */
package com.elverel.allegro.api.v1.model;

import org.springframework.http.HttpStatus;

public enum AllegroApiErrorCode {
    /**
     * Two codes share 400 and two share 500, so the status alone cannot tell which code was meant.
     */
    DESCRIPTOR_NOT_FOUND_ERROR(HttpStatus.BAD_REQUEST),
    BAD_REQUEST(HttpStatus.BAD_REQUEST),
    REQUEST_TIMEOUT(HttpStatus.REQUEST_TIMEOUT),
    REDIS_INVALID_DESCRIPTOR_ERROR(HttpStatus.INTERNAL_SERVER_ERROR),
    INTERNAL_SERVER_ERROR(HttpStatus.INTERNAL_SERVER_ERROR);

    private final HttpStatus httpStatus;

    AllegroApiErrorCode(HttpStatus httpStatus) {
        this.httpStatus = httpStatus;
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }
}
