/*
 * Builds a non-blocking HTTP client and wraps it in an AllegroHttpAsyncEngine together with a
 * background thread that prunes its connection pool. create() wires up an I/O reactor, a pooling
 * connection manager and a keep-alive strategy that reads the Keep-Alive response header. The
 * engine it returns does nothing until start() launches both the client and the monitor thread.
 * execute() hands each request to the client and logs how long the hand-off took, and close()
 * signals the monitor to stop before closing the client. The monitor wakes every
 * KEEP_ALIVE_MILLISECONDS and closes expired connections and those idle for more than 30 seconds.
 */
package com.elverel.allegro.api.v2.client;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager;
import org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor;
import org.apache.http.impl.nio.reactor.IOReactorConfig;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.nio.reactor.ConnectingIOReactor;
import org.apache.http.nio.reactor.IOReactorException;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for the asynchronous HTTP engine used by the client.
 */
class AllegroHttpAsyncEngineFactory {

    /**
     * Pool limits: one route can hold at most 50 connections, so the 250 total is reached only
     * when five or more routes are busy at once.
     */
    private static final int MAX_TOTAL_CONNECTIONS = 250;
    private static final int MAX_CONNECTIONS_PER_ROUTE = 50;

    private static final int CONNECT_TIMEOUT_MILLISECONDS = 750;
    /**
     * Applied as the socket timeout, so a connection that waits more than 300 ms for data times
     * out.
     */
    private static final int RESPONSE_TIMEOUT_MILLISECONDS = 300;
    private static final int MILLISECONDS_IN_SECOND = 1000;
    /**
     * Also the interval at which ConnectionMonitorThread wakes to prune the pool.
     */
    private static final int KEEP_ALIVE_MILLISECONDS = 5000; // In case keep-alive is not specified

    private static final Logger LOGGER = LoggerFactory.getLogger(AllegroHttpAsyncEngineFactory.class);

    /**
     * Creates an instance of {@link AllegroHttpAsyncEngine}.
     */
    public static AllegroHttpAsyncEngine create() throws IOReactorException {
        // One I/O dispatch thread per available processor, so an 8-core host runs 8 reactor
        // threads.
        IOReactorConfig ioReactorConfig =
                IOReactorConfig.custom()
                .setIoThreadCount(Runtime.getRuntime().availableProcessors())
                .setConnectTimeout(CONNECT_TIMEOUT_MILLISECONDS)
                .setSoTimeout(RESPONSE_TIMEOUT_MILLISECONDS)
                .build();
        ConnectingIOReactor ioReactor = new DefaultConnectingIOReactor(ioReactorConfig);

        PoolingNHttpClientConnectionManager connManager = new PoolingNHttpClientConnectionManager(ioReactor);

        // Increase default max connection per route to MAX_CONNECTIONS_PER_ROUTE
        connManager.setDefaultMaxPerRoute(MAX_CONNECTIONS_PER_ROUTE);
        // Increase max total connection to MAX_TOTAL_CONNECTIONS
        connManager.setMaxTotal(MAX_TOTAL_CONNECTIONS);

        final CloseableHttpAsyncClient httpclient = HttpAsyncClients.custom()
                .setKeepAliveStrategy(getKeepAliveStrategy())
                .setConnectionManager(connManager)
                .build();

        final ConnectionMonitorThread monitor = new ConnectionMonitorThread(connManager);

        // Nothing runs until start() is called; the client and the monitor thread are both started
        // there, and both stopped by close().
        return new AllegroHttpAsyncEngine() {

            private CloseableHttpAsyncClient asyncClient = httpclient;
            private ConnectionMonitorThread connMonitor = monitor;

            @Override
            public Future<HttpResponse> execute(HttpUriRequest request, FutureCallback<HttpResponse> callback) {
                // The id appears only in the two log lines below and is not attached to the
                // request.
                String reqId = UUID.randomUUID().toString();
                Instant startTime = Instant.now();
                LOGGER.info("Before async execute. Timestamp - {}. Thread ID - {}. Request ID - {}",
                        startTime, Thread.currentThread().getId(), reqId);
                Future<HttpResponse> asyncExecute = asyncClient.execute(request, callback);
                Instant endTime = Instant.now();
                // Measures only the hand-off to the client, since execute returns a Future before
                // any response arrives.
                long duration = Duration.between(startTime, endTime).toMillis();

                LOGGER.info("After async execute. Timestamp - {}. Thread ID - {}. Request ID - {}. Duration - {} ms",
                        endTime, Thread.currentThread().getId(), reqId, duration);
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
                // shutdown() only sets a flag and wakes the thread; it does not wait for the
                // thread to finish before the client closes.
                connMonitor.shutdown();
                asyncClient.close();
            }
        };
    }

    /**
     * Uses the Keep-Alive header's timeout parameter, given in seconds, and otherwise 5000 ms:
     * "Keep-Alive: timeout=5, max=100" gives 5 * 1000 = 5000 ms, and max is ignored.
     */
    static ConnectionKeepAliveStrategy  getKeepAliveStrategy() {
        return new ConnectionKeepAliveStrategy() {
            public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
                HeaderElementIterator it = new BasicHeaderElementIterator(
                        response.headerIterator(HTTP.CONN_KEEP_ALIVE));
                while (it.hasNext()) {
                    HeaderElement he = it.nextElement();
                    String param = he.getName();
                    String value = he.getValue();
                    // An element named timeout that has no value is skipped; the first timeout
                    // element that has a value wins.
                    if (value != null && param.equalsIgnoreCase("timeout")) {
                        return Long.parseLong(value) * MILLISECONDS_IN_SECOND;
                    }
                }
                return KEEP_ALIVE_MILLISECONDS;
            }
        };
    }

    /** 
     * Monitors the connection manager periodically and trims expired and idle connections 
     */
    static final class ConnectionMonitorThread extends Thread {

        private final PoolingNHttpClientConnectionManager  connMgr;
        /**
         * volatile so that the flag set by shutdown() on another thread is seen by the loop in
         * run().
         */
        private volatile boolean shutdown;

        public ConnectionMonitorThread(PoolingNHttpClientConnectionManager  connMgr) {
            super();
            this.connMgr = connMgr;
        }

        @Override
        public void run() {
            try {
                while (!shutdown) {
                    synchronized (this) {
                        // wait() releases this object's lock, which lets shutdown() call
                        // notifyAll() and cut the pause short; after any wake-up, one pruning pass
                        // still runs before the flag is checked again.
                        wait(KEEP_ALIVE_MILLISECONDS);
                        // Close expired connections
                        connMgr.closeExpiredConnections();
                        // Optionally, close connections
                        // that have been idle longer than 30 sec
                        connMgr.closeIdleConnections(30, TimeUnit.SECONDS);
                    }
                }
            } catch (InterruptedException ex) {
                // An interrupt ends the loop the same way an explicit shutdown does.
                shutdown();
            }
        }

        public void shutdown() {
            shutdown = true;
            synchronized (this) {
                notifyAll();
            }
        }

    }

}
