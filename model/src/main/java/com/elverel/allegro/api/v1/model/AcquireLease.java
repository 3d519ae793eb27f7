/*
 * Describes one lease request: a name, a token count and a lifetime in whole seconds, sent under
 * the JSON keys name, tokens and ttl.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Duration;

public class AcquireLease extends ApiModelBase {
    private String name;
    private int tokens;

    @JsonProperty("ttl")
    private long expirationSeconds;

    @JsonCreator
    public AcquireLease(@JsonProperty("name") String name, @JsonProperty("tokens") int tokens, @JsonProperty("ttl") long expirationSeconds) {
        this.tokens = tokens;
        this.name = name;
        this.expirationSeconds = expirationSeconds;
    }

    /**
     * Duration.getSeconds drops the fraction of a second, so 1500 ms becomes a ttl of 1.
     */
    public AcquireLease(String name, int tokens, Duration expiration) {
        this(name, tokens, expiration.getSeconds());
    }

    public String getName() {
        return name;
    }

    public int getTokens() {
        return tokens;
    }

    public long getExpirationSeconds() {
        return expirationSeconds;
    }

    public String toString() {
        // Replaces the inherited JSON rendering. Example: "[Name: a, Tokens: 2, ttl: 30]".
        return String.format("[Name: %s, Tokens: %s, ttl: %s]", name, tokens, expirationSeconds);
    }
}
