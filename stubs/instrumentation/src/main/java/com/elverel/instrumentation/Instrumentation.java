package com.elverel.instrumentation;

import io.micrometer.core.instrument.Metrics;

/**
 * Stand-in for the maker's instrumentation library, which no registry serves: each sample is
 * recorded in a Micrometer distribution summary of the same name in the global registry.
 */
public final class Instrumentation {
    private Instrumentation() {
    }

    public static void sample(String name, long value) {
        Metrics.globalRegistry.summary(name).record(value);
    }
}
