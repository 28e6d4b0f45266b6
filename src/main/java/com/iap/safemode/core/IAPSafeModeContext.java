/*
 * Counts launches that ended before reaching a settled state and persists the count so it survives
 * a crash. Once the count passes two, it runs the registered recovery handlers. init loads the
 * counter, safeOpen lets start run once per process, and start increments and saves the count,
 * triggers recovery if needed, then arms a 10-second timer and lifecycle callbacks. Whichever
 * comes first, the timer or an activity pausing, stopping or being destroyed, calls notifyNoCrash.
 * That call resets the stored count to zero, reports any trace and unregisters.
 */
package com.iap.safemode.core;

import static com.iap.safemode.common.IAPSafeModeConstants.SAFEMODE_MARKERA_KEY;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iap.safemode.api.IAPSafeModeTraceListener;
import com.iap.safemode.handler.IAPSafeModeHandlerRegistrator;
import com.iap.safemode.storage.IAPStorageManager;

import java.util.Timer;
import java.util.TimerTask;

public class IAPSafeModeContext implements Application.ActivityLifecycleCallbacks {

    private  Application application;

    private  IAPSafeModeHandlerRegistrator iapSafeModeHandlerRegistrator;

    private  IAPSafeModeTraceListener iapSafeModeTraceListener;

    private  IAPStorageManager iapStorageManager;


    /**
     * Static although written through this; holds the persisted count, which start caps at 5.
     */
    private static int  marker; //use marker to record this active times

    private Timer timer;

    /**
     * Set once by safeOpen, so start never runs twice in a process even if init is called again.
     */
    private static boolean  isStarted = false;

    /**
     * Set only when recovery ran; notifyNoCrash hands it to the listener.
     */
    private static String traceContent;

    /**
     * Once true, later lifecycle events and the timer do nothing.
     */
    private static boolean isEnded = false;

    private final String TAG = IAPSafeModeContext.class.getSimpleName();

    private static volatile IAPSafeModeContext instance;

    /**
     * Double-checked lazy creation; the volatile field keeps other threads from seeing a partly
     * built instance.
     */
    public static IAPSafeModeContext getInstance() {

        if (instance == null) {
            synchronized (IAPSafeModeContext.class) {
                if (instance == null)
                    instance = new IAPSafeModeContext();
            }
        }
        return instance;
    }


    /**
     * 初始化环境
     */
    public void init (Application application, IAPSafeModeTraceListener iapSafeModeTraceListener) {
        this.application = application;
        this.iapSafeModeHandlerRegistrator = new IAPSafeModeHandlerRegistrator(application);
        this.iapStorageManager = new IAPStorageManager(application);
        this.iapSafeModeTraceListener = iapSafeModeTraceListener;
        try {
            //这里使用sp,需要try catch
            if (this.iapStorageManager.sharedPrefGetKeyValue(application, SAFEMODE_MARKERA_KEY).equals("")) {
                this.marker = 0;
            } else {
                this.marker = Integer.parseInt(this.iapStorageManager.sharedPrefGetKeyValue(application, SAFEMODE_MARKERA_KEY));
            }
        } catch (Exception e) {

            return;
        }
        safeOpen();
    }

    /**
     * 没有异常在运行，当app退出或者activity完全退出都调用这里
     */
    private void notifyNoCrash() {
        // The timer thread and the main thread's lifecycle callbacks can both arrive here; the
        // lock plus isEnded let only the first caller act.
        synchronized (this) {
            if (isEnded == true) {
                return;
            }
            if (!TextUtils.isEmpty(traceContent)) {
                // Called without a null check, so a non-null listener is required whenever
                // recovery has run.
                this.iapSafeModeTraceListener.onlog(traceContent);
            }
            isEnded = true;
            this.marker = 0;
            // Storing 0 makes the next launch count from one again.
            this.iapStorageManager.sharedPrefSaveKeyValue(application, SAFEMODE_MARKERA_KEY,String.valueOf(0));
            if (this.timer!=null) {
                this.timer.cancel();
            }
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    private void safeOpen() {
        synchronized (this) {
            // Only the flag check and set are locked; start runs after the lock is released, by
            // the one caller that set the flag.
            if (isStarted == true) {
                return;
            }
            isStarted = true;
        }

        start();
    }


    private void start() {
        // Caps the count at 5: a stored 4 becomes 5, and a stored 5 stays 5.
        if (this.marker <= 4) { //stop counting after too many unfinished launches
            this.marker++;
        }
        Log.d(TAG,"This time marker is  " + marker + "!");
        // Saved before recovery and before the timer, so a crash during either still counts this
        // launch.
        this.iapStorageManager.sharedPrefSaveKeyValue(application, SAFEMODE_MARKERA_KEY, String.valueOf(this.marker));
        // For example, two unfinished launches store 1 and 2. The third stores 3 and triggers
        // recovery, and so does every later launch until notifyNoCrash resets the count.
        if (this.marker > 2) { //recover after more than two launches without a clean run
            this.iapSafeModeHandlerRegistrator.allHandlerDoRecover();
            traceContent = "triggerSafeModeRecover";
        }

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                notifyNoCrash();
            }
        };
        // If no lifecycle event has ended the window, notifyNoCrash runs on the timer's own thread
        // after 10000 ms.
        timer.schedule(task, 10*1000);
        // From here on, pausing, stopping or destroying any activity ends the window early.
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        notifyNoCrash();
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        notifyNoCrash();
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        notifyNoCrash();
    }
}
