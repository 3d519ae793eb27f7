/*
 * Names the kind of work a usage event belongs to. Each constant carries a mixed-case label that
 * toString returns and that valueOfLabel maps back by exact match, giving null for any other
 * string.
 */
package com.elverel.allegro.api.v1.model.ubp;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of the possible work namespaces
 */
public enum UBPWorkNameSpace {
    USER_REQUEST("UserRequest"),
    USER_BACKGROUND_JOB("UserBackgroundJob"),
    INTERNAL("Internal");

    private final String namespaceStr;

    UBPWorkNameSpace(String namespaceStr) {
        this.namespaceStr = namespaceStr;
    }

    @Override
    public String toString() {
        return namespaceStr;
    }

    private static final Map<String, UBPWorkNameSpace> BY_LABEL = new HashMap<String, UBPWorkNameSpace>();
    static {
        for (UBPWorkNameSpace e : values()) {
            BY_LABEL.put(e.toString(), e);
        }
    }

    public static UBPWorkNameSpace valueOfLabel(String label) {
        return BY_LABEL.get(label);
    }
}
