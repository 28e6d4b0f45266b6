/*
 * Holds the three shared Boot instances, each created at class load but not run until its start is
 * called.
 */
package com.aldano.gui.initializer;

public class BootTasks {
    public static final Boot APP_INIT_BOOT = new Boot(new AppInitTask());
    public static final Boot TRACKING_BOOT = new Boot(new TrackingTask());
    public static final Boot WEBVIEW_PROCESS_BOOT = new Boot(new WebViewProcessTask());
}
