package com.elverel.allegro.api.v1.model.ubp;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.allegro.api.v1.model.Json;

import java.io.IOException;

/**
 * A helper class that wraps a {@link UBPUsageEvent}. It gets sent as a
 * "payload" and we just strip it down to a {@link UBPUsageEvent}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class UBPRequestPayload {

    /**
     * May be null when the payload omitted "event"; unknown sibling fields are ignored by the
     * class annotation.
     */
    private final UBPUsageEvent event;

    /**
     * Returns null when the JSON has no "event" field; malformed JSON surfaces as an IOException
     * from the parse.
     */
    public static UBPUsageEvent parseEvent(String json)  throws IOException {
        UBPRequestPayload request = Json.fromJson(json, UBPRequestPayload.class);
        return request.getEvent();
    }

    /**
     * The only constructor Jackson uses, so the "event" property name must match what senders put
     * in the payload.
     */
    @JsonCreator
    public UBPRequestPayload(
            @JsonProperty("event") UBPUsageEvent event) {
        this.event = event;
    }

    public UBPUsageEvent getEvent() {
        return event;
    }
}
