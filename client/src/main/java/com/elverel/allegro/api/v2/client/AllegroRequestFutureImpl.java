/*
 * Adapts an HTTP response future to AllegroRequestFuture. get() runs a supplied getter that waits
 * for and decodes the result, cancellation and status queries go to the underlying future, and
 * listeners go to the completion handler.
 */
package com.elverel.allegro.api.v2.client;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T is the decoded result type; E is the type the wrapped future yields.
 */
public class AllegroRequestFutureImpl<T, E> implements AllegroRequestFuture<T>{

    private final String requestId;
    private final Future<E> future;
    private final AllegroAsyncHttpRequestCompletionHandler callbackHandler;
    private final Callable<T> getter;
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    public AllegroRequestFutureImpl(String requestId, Future<E> future, AllegroAsyncHttpRequestCompletionHandler callbackHandler, Callable<T> getter) {
        this.requestId = requestId;
        this.future = future;
        this.getter = getter;
        this.callbackHandler = callbackHandler;
    }

    @Override
    public T get() throws AllegroClientException, IOException, InterruptedException, ExecutionException {
        try {
            // Each call runs the getter again; no result is cached here.
            T result = getter.call();
            logger.info("Request: {} return: {}", this.requestId, result);
            return result;
        } catch (AllegroClientException | IOException | InterruptedException | ExecutionException ace) {
            logger.info("Request: {} Exception: ", this.requestId, ace);
            throw ace;
        } catch (Exception e) {
            logger.info("Request: {} Exception: ", this.requestId, e);
            // Any other exception becomes an AllegroClientException that carries only the original
            // message.
            throw new AllegroClientException(e.getMessage());
        }
    }

    @Override
    public void addListener(Runnable runnable, Executor executor) {
        // Listeners run when the completion handler fires, whether or not get() is ever called.
        callbackHandler.addListener(runnable, executor);
    }

    @Override
    public String getRequestId() {
        return this.requestId;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }
}
