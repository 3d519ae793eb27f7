/*
 * Lists leases as plain strings under the JSON key leases. Having no toString of its own, it
 * prints as JSON through ApiModelBase.
 */
package com.elverel.allegro.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CompletedLeases extends ApiModelBase {
    @JsonProperty("leases")
    private List<String> leases;

    @JsonCreator
    public CompletedLeases(@JsonProperty("leases") List<String> leases) {
        this.leases = leases;
    }

    public List<String> getLeases() {
        return leases;
    }
}
