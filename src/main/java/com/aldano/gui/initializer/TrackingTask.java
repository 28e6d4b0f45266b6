/*
 * Boot task whose only work is calling AnalyticsTracker.getMixpanel; Boot waits for it for at most
 * three seconds, and its rollback does nothing.
 */
package com.aldano.gui.initializer;

import app.analytics2.AnalyticsTracker;

public class TrackingTask implements Boot.Task {

    public static final long TIMEOUT_MS = 3000;

    @Override
    public void execute() {
        AnalyticsTracker.getMixpanel();
    }

    @Override
    public void rollBack() {

    }

    @Override
    public long getTimeout() {
        return TIMEOUT_MS;
    }

    @Override
    public String getName() {
        return "TrackingTask";
    }
}
