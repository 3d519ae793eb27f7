package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Error body of a reply that is not 2xx: the error code and a readable message.
 */
public class AllegroApiError extends ApiModelBase {
    private final AllegroApiErrorCode m_code;
    private final String m_message;

    /**
     * A key missing from the JSON gives a null code or message. The getters write the same "code"
     * and "message" keys back.
     */
    @JsonCreator
    public AllegroApiError(@JsonProperty("code") AllegroApiErrorCode code, @JsonProperty("message") String message) {
        this.m_code = code;
        this.m_message = message;
    }

    public AllegroApiErrorCode getCode() {
        return m_code;
    }

    public String getMessage() {
        return m_message;
    }
}
