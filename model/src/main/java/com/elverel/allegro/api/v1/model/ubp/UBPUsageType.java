package com.elverel.allegro.api.v1.model.ubp;

/**
 * Categorization of a Usage Event:
 * <ul>
 * <li>ANALYTICAL_IMPRESSION: usage event is an Analytical Impression.</li>
 * <li>ADDRESS_GEOCODING: usage event is an Address Geocoding.</li>
 * <li>PRIVATE_CONNECT: usage event is Private Connect data processed.</li>
 * </ul>
 */
public enum UBPUsageType {

    ANALYTICAL_IMPRESSION("Analytical Impression"),
    ADDRESS_GEOCODING("Address Geocoding"),
    PRIVATE_CONNECT("Tableau Cloud Private Connect Data Processed"),

    /**
     * The lone semicolon ends the constant list, so a new constant goes above it without moving
     * the terminator.
     */
    ;

    private final String label;

    UBPUsageType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Equals "Analytical Impression", the label string, not the constant name, matching the
     * default applied in UBPUsageEvent.
     */
    public static final String DEFAULT_USAGE_TYPE = ANALYTICAL_IMPRESSION.toString();
}
