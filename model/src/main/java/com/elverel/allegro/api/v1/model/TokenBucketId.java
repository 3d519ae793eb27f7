/*
 * Value type for a bucket's three-part key, read and written under descriptor_name, scope_name and
 * scope_value, and embedded by several other model classes. It does not override equals or
 * hashCode, so two ids with the same parts are distinct map keys.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Identifies a token bucket by its descriptor name plus a scope name and scope value.
 */
public class TokenBucketId extends ApiModelBase {
    @JsonProperty("descriptor_name")
    private String tokenBucketDescriptorName;

    @JsonProperty("scope_name")
    private String scopeName;

    @JsonProperty("scope_value")
    private String scopeValue;

    @JsonCreator
    public TokenBucketId(@JsonProperty("descriptor_name") String tokenBucketDescriptorName,
                         @JsonProperty("scope_name") String scopeName,
                         @JsonProperty("scope_value") String scopeValue) {
        this.tokenBucketDescriptorName = tokenBucketDescriptorName;
        this.scopeName = scopeName;
        this.scopeValue = scopeValue;
    }

    @Deprecated
    public static TokenBucketId create(String tokenBucketDescriptorName, String scopeName, String scopeValue) {
        return new TokenBucketId(tokenBucketDescriptorName, scopeName, scopeValue);
    }

    public String getScopeName() {
        return scopeName;
    }

    public String getScopeValue() {
        return scopeValue;
    }

    public String getTokenBucketDescriptorName() {
        return tokenBucketDescriptorName;
    }

    public String toString() {
        // Joins the parts with slashes, giving for example "api/user/42". A null part prints as
        // "null".
        return String.format("%s/%s/%s", tokenBucketDescriptorName, scopeName, scopeValue);
    }
}
