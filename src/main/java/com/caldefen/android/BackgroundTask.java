/*
 * Runs doInBackground once on a private single-thread executor and then shuts that executor down,
 * so each task object does its work at most once.
 */
package com.caldefen.android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public abstract class BackgroundTask {
    private final ExecutorService executor;

    public BackgroundTask() {
        executor = Executors.newSingleThreadExecutor();

    }

    public final void execute(Object... params) {
        boolean isTerminated = executor == null ||
                executor.isTerminated() ||
                executor.isShutdown();
        // Once the executor has been shut down, later calls return without running anything and
        // without calling onRejected.
        if (!isTerminated) {
            try {
                executor.execute(() -> {
                    runInBackground(params);
                });
            } catch (RejectedExecutionException exception) {
                onRejected(exception);
            } finally {
                if (executor != null) {
                    // shutdown lets the job already queued finish but refuses any new job.
                    executor.shutdown();
                }
            }
        }
    }

    /**
     * runInBackground discards the returned value, so subclasses have to deliver their result
     * through their own callback.
     */
    public abstract FileIOResult doInBackground(Object... params);

    private void runInBackground(Object[] params) {
        doInBackground(params);
    }

    public abstract void onRejected(RejectedExecutionException e);

}
