/*
 * Receives the trace string at most once per process, and only when recovery ran during this
 * launch.
 */
package com.iap.safemode.api;

public interface IAPSafeModeTraceListener {
    /**
     * A call back when needed. It would be invoke after safe mode trigger clear, i.e app startup.
     * @param trace
     */
     void onlog(String trace);



}
