package com.elverel.allegro.api.v2.client;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public interface AllegroRequestFuture<T> {

    /**
     * Gets the result once Allegro service completes processing the request.
     *
     * @return The result of the request.
     */
    T get() throws AllegroClientException, IOException, InterruptedException, ExecutionException;

    /**
     * Attaches the given <code>runnable</code> to this future,
     * which will be executed using the given executor once this future
     * completes.
     *
     * @param runnable A runnable to be executed once this future has completed
     * @param executor Used to execute the <code>runnable</code>
     */
    void addListener(Runnable runnable, Executor executor);

    /**
     * Returns the Request Id associated with the Future
     *
     * @return RequestId
     */
    String getRequestId();

    /**
     * Attempts to cancel execution of this task.  This attempt will
     * fail if the task has already completed, has already been cancelled,
     * or could not be cancelled for some other reason.
     *
     * @param mayInterruptIfRunning {@code true} if the thread executing this
     *        task should be interrupted; otherwise, in-progress tasks are allowed
     *        to complete
     * @return {@code false} if the task could not be cancelled,
     *         typically because it has already completed normally;
     *         {@code true} otherwise
     */
    boolean cancel(boolean mayInterruptIfRunning);

    /**
     * Returns {@code true} if this task was cancelled before it completed
     * normally.
     *
     * @return {@code true} if this task was cancelled before it completed
     */
    boolean isCancelled();

    /**
     * Returns {@code true} if this task completed.
     *
     * Completion may be due to normal termination, an exception, or
     * cancellation.
     */
    boolean isDone();
}
