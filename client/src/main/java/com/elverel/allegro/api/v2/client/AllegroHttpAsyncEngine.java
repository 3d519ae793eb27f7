package com.elverel.allegro.api.v2.client;

import java.io.IOException;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;

/**
 * Abstraction over the async HTTP client, so tests or callers can supply their own engine.
 */
public interface AllegroHttpAsyncEngine {
    public Future<HttpResponse> execute(HttpUriRequest request, FutureCallback<HttpResponse> callback);
    /**
     * Returns the engine itself, so creation and start can be chained in one expression.
     */
    public AllegroHttpAsyncEngine start();
    /**
     * Stops the engine once it is no longer needed, releasing its connections and threads; an
     * engine that holds none keeps this default.
     */
    public default void close() throws IOException {
    }
}
