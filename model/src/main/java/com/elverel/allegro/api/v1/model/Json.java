package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * JSON reading and writing of the API models over one shared, thread-safe ObjectMapper.
 */
public final class Json {
    /**
     * The default configuration rejects unknown properties when reading, so a model must name or
     * ignore every key it meets.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private Json() {
    }

    /**
     * Writes the value as JSON; a value Jackson cannot write comes out as an UncheckedIOException.
     */
    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Malformed or mismatched JSON throws a JsonProcessingException, which is an IOException, for
     * the caller to handle.
     */
    public static <T> T fromJson(String json, Class<T> clazz) throws IOException {
        return MAPPER.readValue(json, clazz);
    }
}
