/*
 * Collects Runnable listeners for one HTTP request and runs each on its own executor once the
 * request completes, fails or is cancelled. Listeners added before completion are held in a list
 * under a lock. The first completion callback queues them all and marks the handler completed;
 * listeners added after that are queued at once. Each run is timed, and its duration, like the
 * wait from queuedTime to completion, is sampled to instrumentation.
 */
package com.elverel.allegro.api.v2.client;

import com.google.common.base.Preconditions;
import com.elverel.instrumentation.Instrumentation;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AllegroAsyncHttpRequestCompletionHandler implements FutureCallback<HttpResponse> {

    final class ListenerExecutor {
        private final Runnable listener;
        private final Executor executor;

        ListenerExecutor(Runnable listener, Executor executor) {
            this.listener = Preconditions.checkNotNull(listener);
            this.executor = Preconditions.checkNotNull(executor);
        }

        /**
         * Only queues the listener on its executor. A listener's exception is logged inside the
         * task, and a rejected hand-off is logged here, so neither reaches the caller or stops
         * other listeners.
         */
        void execute() {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Instant startTime = Instant.now();
                        try {
                            logger.info("Executing listener for request {}", requestId);
                            listener.run();
                            logger.info("Listener for request {} completed", requestId);
                        } catch (Throwable ex) {
                            logger.info("Listener for request {} failed ", requestId, ex);
                        } finally {
                            Instant finishTime = Instant.now();
                            long duration = Duration.between(startTime, finishTime).toMillis();
                            logger.info("ExecutionTime for listener request {}: {}", requestId, duration);
                            Instrumentation.sample("service.allegro.responseProcessingTime", duration);
                        }
                    }
                });
            } catch (Exception e) {
                logger.info("Queuing execution for listener for request {} failed: ", requestId, e);
            }
        }
    }

    private List<ListenerExecutor> listeners = new ArrayList<>();
    private AtomicBoolean completed = new AtomicBoolean(false);
    private final Object lock = new Object();
    private final Instant queuedTime;
    private final String requestId;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    public AllegroAsyncHttpRequestCompletionHandler(final String requestId, final Instant queuedTime) {
        this.requestId = requestId;
        this.queuedTime = queuedTime;
    }

    public void addListener(final Runnable listener, final Executor executor) {
        ListenerExecutor listenerExecutor = new ListenerExecutor(listener, executor);
        // The unlocked read skips the lock once completed, and the second read under the lock
        // decides. Because completeAndRunListeners sets the flag while holding the same lock, a
        // listener is either stored before the list is run or run directly, never dropped.
        if (!completed.get()) {
            synchronized (lock) {
                if (!completed.get()) {
                    listeners.add(listenerExecutor);
                    return;
                }
            }
            // It was completed between the time we checked for completed and the time we acquired the lock
        }
        // It's already completed ... go ahead and run the listener outside the lock
        Instrumentation.sample("service.allegro.timeToReply", 0L);
        // A late listener records a zero time-to-reply because the reply has already arrived.
        listenerExecutor.execute();
    }

    @Override
    public void completed (final HttpResponse response) {
        logger.info("RequestId: {}, httpResponseCode: {}", requestId, response.getStatusLine().getStatusCode());
        completeAndRunListeners();
    }

    @Override
    public void failed (final Exception ex) {
        logger.error("RequestId: {}, exception: ", requestId, ex);
        completeAndRunListeners();
    }

    @Override
    public void cancelled () {
        logger.warn("RequestId: {} was canceled", requestId);
        completeAndRunListeners();
    }

    /**
     * Only the first of completed, failed or cancelled runs the listeners; later calls see the
     * flag and do nothing. The flag is set after all listeners are queued, and addListener waits
     * on the lock meanwhile, so each stored listener is queued exactly once.
     */
    private void completeAndRunListeners () {
        synchronized (lock) {
            if (!completed.get()) {
                Instant executionQueuedTime = Instant.now();
                Instrumentation.sample("service.allegro.timeToReply", Duration.between(queuedTime, executionQueuedTime).toMillis());
                listeners.forEach(l -> l.execute());
                completed.set(true);
            }
        }
    }
}
