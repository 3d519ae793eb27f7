package com.elverel.allegro.api.v1.model.ubp;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of type of event within a unit of work: {@link #BEGIN},
 * {@link #PROGRESS}, {@link #END} and {@link #HEARTBEAT}.
 */
public enum UBPEventType {
    BEGIN("begin"),
    PROGRESS("progress"),
    END("end"),
    HEARTBEAT("heartbeat");

    private final String eventType;

    private UBPEventType(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        return eventType;
    }

    /**
     * Filled once when the enum class loads, from each constant's label, and only read afterwards;
     * keys are the lowercase labels, not the constant names.
     */
    private static final Map<String, UBPEventType> BY_LABEL = new HashMap<String, UBPEventType>();
    static {
        for (UBPEventType e : values()) {
            BY_LABEL.put(e.toString(), e);
        }
    }

    /**
     * Looks up by label (e.g. "begin"), not by name ("BEGIN"); returns null for an unknown or null
     * label rather than throwing like valueOf.
     */
    public static UBPEventType valueOfLabel(String label) {
        return BY_LABEL.get(label);
    }
}
