/*
 * Runs one startup Task on a shared thread pool and lets another thread wait for it, with a time
 * limit. start creates a one-shot latch and submits runTask, which times execute, then counts the
 * latch down and marks finished whatever the outcome. awaitTask returns at once if already
 * finished; otherwise it waits up to the task's timeout and calls rollBack if the wait expires or
 * fails. start must come before awaitTask, since the latch exists only after start.
 */
package com.aldano.gui.initializer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.util.LogUtils;

public class Boot {

    /**
     * Cached pool: tasks started together run on separate threads, and idle threads are reused.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final Task task;
    public boolean finished;
    /**
     * Set only when execute returns normally; stays zero after an exception.
     */
    public long costMillis;
    public CountDownLatch finishedLatch;

    public Boot(Task task) {
        this.task = task;
    }

    // Blocks until the task finishes or its timeout elapses; rolls back on timeout.
    public void awaitTask() {
        if (finished) {
            LogUtils.logDebug("__boot_native__",
                    task.getClass().getName() + " to await cost...0ms"
                            + ", execution completed before called"
                            + ", save " + this.costMillis + "ms");
            return;
        }
        long start = System.currentTimeMillis();
        try {
            boolean completed = finishedLatch.await(task.getTimeout(), TimeUnit.MILLISECONDS);
            long costTime = System.currentTimeMillis() - start;
            LogUtils.logDebug("__boot_native__",
                    task.getClass().getName() + " to await cost..." + costTime + "ms");
            // On timeout the task thread is not interrupted, so rollBack may run while execute is
            // still in progress.
            if (!completed) {
                task.rollBack();
                finished = true;
            }
        } catch (Exception e) {
            task.rollBack();
            finished = true;
            LogUtils.logErrorMessage(e);
        }
    }

    public void start() {
        finishedLatch = new CountDownLatch(1);
        EXECUTOR.execute(Boot.this::runTask);
    }

    public void runTask() {
        try {
            long start = System.currentTimeMillis();
            task.execute();
            this.costMillis = System.currentTimeMillis() - start;
            LogUtils.logDebug("__boot_native__",
                    task.getName() + " to execute cost..." + this.costMillis + "ms");
        } catch (Exception e) {
            task.rollBack();
        } finally {
            // Counted down in finally so waiters are released even when execute throws.
            finishedLatch.countDown();
            finished = true;
        }
    }

    public Task getTask() {
        return task;
    }

    public boolean isStarted() {
        return finishedLatch != null;
    }

    public interface Task {
        void execute();

        void rollBack();

        long getTimeout();

        String getName();
    }
}
