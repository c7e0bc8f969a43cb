package com.caldefen.android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * A simple task that handles background operations using
 * ExecutorService
 *
 * @param <P> The type of parameters passed to doInBackground()
 * @param <R> The type of the result from doInBackground()
 */
public abstract class BackgroundTask<P, R> {
    private final ExecutorService executor;

    protected BackgroundTask() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    // Background processing logic
    private void runTask(P[] params) {
        doInBackground(params);
    }

    /**
     * Override this method to perform background operations
     *
     * @param params Parameters for the background task
     */
    @SuppressWarnings("unchecked")
    protected abstract R doInBackground(P... params);

    /**
     * Handle cases where task execution is rejected
     *
     * @param e The rejection exception
     */
    protected abstract void onRejected(RejectedExecutionException e);

    /**
     * Start the background task; the executor is shut down afterwards
     *
     * @param params Parameters for the background task
     */
    @SuppressWarnings("unchecked")
    public final void execute(P... params) {
        if (this.executor == null || this.executor.isTerminated()
                || this.executor.isShutdown()) {
            return;
        }
        try {
            this.executor.execute(() -> this.runTask(params));
        } catch (RejectedExecutionException e) {
            onRejected(e);
        } finally {
            if (this.executor != null) {
                this.executor.shutdown();
            }
        }
    }
}
