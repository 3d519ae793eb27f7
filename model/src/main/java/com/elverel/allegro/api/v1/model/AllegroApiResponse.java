/*
 * Envelope for an API reply: a JSON payload held as a string, plus an AllegroApiError for
 * failures. Either one may be null.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AllegroApiResponse extends ApiModelBase {

    @JsonProperty("payload")
    private String payload;

    @JsonProperty("error")
    private AllegroApiError error;

    public AllegroApiResponse() {
        this(null, null);
    }

    @JsonCreator
    public AllegroApiResponse(@JsonProperty("payload") String payload, @JsonProperty("error") AllegroApiError error) {
        this.payload = payload;
        this.error = error;
    }

    /**
     * Leaves error at its default of null.
     */
    public AllegroApiResponse(String payload) {
        this.payload = payload;
    }

    /**
     * Ignored so that the payload is written only once, under payload, and not again as
     * jsonPayload.
     */
    @JsonIgnore
    public String getJsonPayload() {
        return payload;
    }
}
