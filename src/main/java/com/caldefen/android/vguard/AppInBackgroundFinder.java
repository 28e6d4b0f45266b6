package com.caldefen.android.vguard;

/**
 * Tells whether the app went to the background (and stayed there until its timer expired) since
 * the SDK last looked.
 */
public class AppInBackgroundFinder {
    private static final AppInBackgroundFinder INSTANCE = new AppInBackgroundFinder();
    private volatile boolean inBackground;
    private volatile boolean timerExpired;

    public static AppInBackgroundFinder getInstance() {
        return INSTANCE;
    }

    public static void setInBackground(AppInBackgroundFinder finder, boolean inBackground) {
        finder.inBackground = inBackground;
    }

    public static void setTimerExpired(AppInBackgroundFinder finder, boolean timerExpired) {
        finder.timerExpired = timerExpired;
    }

    public boolean wasInBackground() {
        return inBackground && timerExpired;
    }
}
