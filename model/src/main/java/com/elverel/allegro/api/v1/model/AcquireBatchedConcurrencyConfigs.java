/*
 * Carries a batch of concurrency configs as one JSON object. Jackson reads the concurrencyConfigs
 * key through the constructor and writes it back through the getter, whose name yields the same
 * key.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AcquireBatchedConcurrencyConfigs extends ApiModelBase {
    private List<AcquireConcurrencyConfig> m_concurrencyConfigs;

    @JsonCreator
    public AcquireBatchedConcurrencyConfigs(@JsonProperty("concurrencyConfigs") List<AcquireConcurrencyConfig> concurrencyConfigs) {
        this.m_concurrencyConfigs = concurrencyConfigs;
    }

    public List<AcquireConcurrencyConfig> getConcurrencyConfigs() {
        return m_concurrencyConfigs;
    }

    public String toString() {
        // Each element prints through AcquireConcurrencyConfig.toString; the list must be non-null
        // or this call throws.
        return String.format("Concurrency configs: %s", m_concurrencyConfigs.toString());
    }
}
