/*
 * Checks that a completion listener runs exactly once, whether it is added before completion (it
 * waits) or after it (it runs at once).
 */
package com.elverel.allegro.api.v2.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CompletionHandlerTest {

    @Test
    void listenersRunOnceWhetherAddedBeforeOrAfterCompletion() {
        AllegroAsyncHttpRequestCompletionHandler handler = new AllegroAsyncHttpRequestCompletionHandler("r1", Instant.now());
        List<String> ran = new ArrayList<>();

        // Runnable::run as the executor runs listeners on the calling thread, so the list can be
        // checked without waiting.
        handler.addListener(() -> ran.add("before"), Runnable::run);
        assertEquals(List.of(), ran);
        handler.failed(new IOException("connection reset"));
        handler.addListener(() -> ran.add("after"), Runnable::run);
        // A second completion after failed() must rerun neither listener, which the final list of
        // exactly two entries proves.
        handler.cancelled();

        assertEquals(List.of("before", "after"), ran);
    }
}
