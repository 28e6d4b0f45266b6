/*
 * A timer task that, once it fires, marks the given finder as both in the background and
 * timer-expired.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.AppInBackgroundFinder;

import java.util.TimerTask;

public final class BackgroundCheckTask extends TimerTask {
    private AppInBackgroundFinder finder;

    @Override
    public final void run() {
        AppInBackgroundFinder.setInBackground(this.finder, true);
        AppInBackgroundFinder.setTimerExpired(this.finder, true);
    }

    /**
     * The finder is kept for the task's lifetime and is used on the timer's thread when run fires.
     */
    public BackgroundCheckTask(AppInBackgroundFinder appInBackgroundFinder) {
        this.finder = appInBackgroundFinder;
    }
}
