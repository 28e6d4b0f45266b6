/*
 * Lazily creates one shared fixed-size pool of twice the processor count, backed by an unbounded
 * queue, and submits NamedRunnable tasks to it. New worker threads are created only while enough
 * heap remains, take the runnable's thread name in debug mode, and report uncaught exceptions to
 * VTrackWebService.handleCrash. When the heap is nearly full, execute drops the task instead of
 * queueing it.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.webservice.VTrackWebService;
import com.caldefen.android.vguard.VGuardFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Internal helper class
 *
 *
 */
public final class ThreadPoolManager
{
    private static ThreadPoolManager instance;

    private static final int poolSize = Runtime.getRuntime().availableProcessors() << 1;
    private static int threadCounter = 1;

    private final ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        executor =
                new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<>(),
                        ThreadPoolManager::newThread);
    }

    /**
     * Returns null when memory is low or creation fails, so the executor gets no thread for that
     * request.
     */
    private static Thread newThread(final Runnable r) {
        Thread thread = null;
        if (hasFreeMemory()) {
            try {
                thread = new Thread(r);
                if (VGuardFactory.debug && r instanceof NamedRunnable) {
                    thread.setName(((NamedRunnable) r).threadName);
                }
                thread.setUncaughtExceptionHandler(ThreadPoolManager::handleUncaught);
            } catch (OutOfMemoryError ignored) {
                // ignored
            } catch (Throwable t) {
                t.getMessage();
            }
        }
        return thread;
    }

    /**
     * Measures heap not yet reserved, not unused heap. For example, max 256 MB with 248 MB
     * reserved gives 1 - 0.96875 = 0.03125, which is below 5% and returns false.
     */
    private static boolean hasFreeMemory() {
        final long memoryMax = Runtime.getRuntime().maxMemory();
        final long allocatedMemory = Runtime.getRuntime().totalMemory();

        float freeRatio = 1.0f - allocatedMemory / (float) memoryMax;

        return freeRatio > 0.05f; // 5% free
    }

    private static void handleUncaught(Thread thread, Throwable e) {
        VTrackWebService.handleCrash(thread, e, SdkSession.getContext());
    }

    /**
     * The instance is created on the first call and then reused.
     */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }

        return instance;
    }

    public final void execute(final NamedRunnable r) {
        try {
            if (!hasFreeMemory()) {
                // In low memory the runnable is not submitted; purge only removes cancelled Future
                // tasks from the queue.
                executor.purge();
            } else {
                executor.execute(r);
            }

        } catch (OutOfMemoryError e) {
            e.getMessage();
        }
    }

    private static final byte[] encodedTable = {101, 91, -7, -92, 13, -7, -18, -8,
            15, 6, -1, 22, -29, 2, 5, 41,
            -49, 21, 4, -16, 3, 7, -1, 28,
            -8, 48, -39, 1, -4, 16, 1, 29,
            -22, -6, 0, -1, -5
    };
}
