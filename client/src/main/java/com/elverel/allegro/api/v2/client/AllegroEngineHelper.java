/*
 * Builds an AllegroHttpAsyncEngine on Apache's non-blocking HTTP client. It uses a pooled
 * connection manager over an I/O reactor configured by the caller, plus a connection monitor
 * thread from AllegroHttpAsyncEngineFactory. The returned engine must be started before execute is
 * used: start launches both the client and the monitor, and close stops the monitor and then
 * closes the client.
 */
package com.elverel.allegro.api.v2.client;

import java.io.IOException;
import java.time.Instant;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager;
import org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor;
import org.apache.http.impl.nio.reactor.IOReactorConfig;
import org.apache.http.nio.reactor.ConnectingIOReactor;
import org.apache.http.nio.reactor.IOReactorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllegroEngineHelper {
    // Maximum total number of connections in the pool
    private static final int MAX_TOTAL_CONNECTIONS = 250;

    // Maximum number of connections to be made to a given route
    private static final int MAX_CONNECTIONS_PER_ROUTE = 50;

    private static final Logger LOGGER = LoggerFactory.getLogger(AllegroEngineHelper.class);

    /**
     * Nothing is started here, and the reactor throws IOReactorException if it cannot be created.
     * The pool allows 250 connections overall and 50 to any one route, so a single host can hold
     * at most a fifth of the pool.
     */
    public static AllegroHttpAsyncEngine create(IOReactorConfig ioReactorConfig) throws IOReactorException {
        ConnectingIOReactor ioReactor = new DefaultConnectingIOReactor(ioReactorConfig);
        PoolingNHttpClientConnectionManager connManager = new PoolingNHttpClientConnectionManager(ioReactor);

        connManager.setDefaultMaxPerRoute(MAX_CONNECTIONS_PER_ROUTE);
        connManager.setMaxTotal(MAX_TOTAL_CONNECTIONS);
        final CloseableHttpAsyncClient httpclient = HttpAsyncClients.custom()
            .setKeepAliveStrategy(AllegroHttpAsyncEngineFactory.getKeepAliveStrategy())
            .setConnectionManager(connManager).build();
        final AllegroHttpAsyncEngineFactory.ConnectionMonitorThread monitor = new AllegroHttpAsyncEngineFactory.ConnectionMonitorThread(connManager);

        return new AllegroHttpAsyncEngine() {
            private CloseableHttpAsyncClient asyncClient = httpclient;
            private AllegroHttpAsyncEngineFactory.ConnectionMonitorThread connMonitor = monitor;

            private int getThreadCount() { return ioReactorConfig.getIoThreadCount(); }
            private int getConnectTimeout() { return ioReactorConfig.getConnectTimeout(); }
            private int getSoTimeout() { return ioReactorConfig.getSoTimeout(); }

            @Override
            public Future<HttpResponse> execute(HttpUriRequest request, FutureCallback<HttpResponse> callback) {
                LOGGER.info("Before async execute. Timestamp - {}. Thread ID - {}", Instant.now(), Thread.currentThread().getId());
                // Does not block: the client returns a future immediately, so the two log lines
                // bracket only the hand-off, not the request itself.
                Future<HttpResponse> asyncExecute = asyncClient.execute(request, callback);
                LOGGER.info("After async execute. Timestamp - {}. Thread ID - {}", Instant.now(), Thread.currentThread().getId());
                return asyncExecute;
            }

            @Override
            public AllegroHttpAsyncEngine start() {
                asyncClient.start();
                connMonitor.start();
                return this;
            }

            @Override
            public void close() throws IOException {
                // Stops the monitor thread first, then closes the client along with its
                // connections.
                connMonitor.shutdown();
                asyncClient.close();
            }
        };
    }
}
