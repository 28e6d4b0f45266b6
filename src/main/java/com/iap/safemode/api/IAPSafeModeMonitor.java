/*
 * Entry point that hands the application and trace listener to the shared IAPSafeModeContext.
 * Calling it again reruns init, but the launch counting in start runs only once per process.
 */
package com.iap.safemode.api;

import android.app.Application;

import com.iap.safemode.core.IAPSafeModeContext;

public class IAPSafeModeMonitor {
    /**
     * Start SafeMode
     * @param application Your Application Instance
     * @param iapSafeModeTraceListener The call back when needed. It would be invoke after safe mode trigger clear, i.e app startup.
     */
    public static void start(Application application, IAPSafeModeTraceListener iapSafeModeTraceListener) {
        IAPSafeModeContext.getInstance().init(application,iapSafeModeTraceListener);
    }
}
