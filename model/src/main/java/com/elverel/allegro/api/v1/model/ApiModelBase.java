package com.elverel.allegro.api.v1.model;

import java.io.Serializable;

/**
 * Underpinnings for API model objects.
 */
public abstract class ApiModelBase implements Serializable {
    /**
     * Renders the model as JSON.
     */
    @Override
    public String toString() {
        // Default text form of every model is its JSON; subclasses overriding toString replace it.
        return Json.toJson(this);
    }
}
