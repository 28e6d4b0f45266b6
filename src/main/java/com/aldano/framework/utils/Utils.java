package com.aldano.framework.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the Application (set once by {@link #init(Application)} at start) and tracks its activities,
 * so helpers anywhere can reach a context, the top activity and the foreground state.
 */
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Application sApp;
    private static final ActivityLifecycleImpl ACTIVITY_LIFECYCLE = new ActivityLifecycleImpl();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Application app) {
        if (app == null || sApp == app) {
            return;
        }
        if (sApp != null) {
            sApp.unregisterActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE);
        }
        sApp = app;
        app.registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE);
    }

    public static Application getApp() {
        if (sApp == null) {
            throw new NullPointerException("u should init first");
        }
        return sApp;
    }

    public static Context getContext() {
        return getApp();
    }

    public static Context getAppContext() {
        return getApp().getApplicationContext();
    }

    public static ActivityLifecycleImpl getActivityLifecycle() {
        return ACTIVITY_LIFECYCLE;
    }

    /** Runs the task's work on a background thread and hands its result to the callback on the main thread. */
    public static <T> void runAsync(Task<T> task) {
        EXECUTOR.execute(task);
    }

    public static <T> void runInBackground(Task<T> task) {
        EXECUTOR.execute(task);
    }

    public static <T> void executeTask(Task<T> task) {
        EXECUTOR.execute(task);
    }

    public interface Callback<T> {
        void onCall(T data);
    }

    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }

    public abstract static class Task<Result> implements Runnable {
        private final Callback<Result> callback;

        public Task(Callback<Result> callback) {
            this.callback = callback;
        }

        public abstract Result doInBackground();

        @Override
        public void run() {
            final Result result = doInBackground();
            if (callback != null) {
                MAIN_HANDLER.post(() -> callback.onCall(result));
            }
        }
    }

    public abstract static class BackgroundTask<Result> extends Task<Result> {
        public BackgroundTask(Callback<Result> callback) {
            super(callback);
        }
    }

    /** Keeps the started activities in order (top last) and tells listeners when the app goes to or leaves the foreground. */
    public static class ActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {
        final LinkedList<Activity> activityList = new LinkedList<>();
        final Map<String, OnAppStatusChangedListener> statusListeners = new LinkedHashMap<>();
        private int foregroundCount;

        public void addOnAppStatusChangedListener(String key, OnAppStatusChangedListener listener) {
            statusListeners.put(key, listener);
        }

        public void removeOnAppStatusChangedListener(String key) {
            statusListeners.remove(key);
        }

        public Activity getTopActivity() {
            for (int i = activityList.size() - 1; i >= 0; i--) {
                Activity activity = activityList.get(i);
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
            return null;
        }

        public boolean isForeground() {
            return foregroundCount > 0;
        }

        private void setTop(Activity activity) {
            activityList.remove(activity);
            activityList.addLast(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTop(activity);
            if (foregroundCount++ == 0) {
                for (OnAppStatusChangedListener listener : statusListeners.values()) {
                    listener.onForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (foregroundCount > 0 && --foregroundCount == 0) {
                for (OnAppStatusChangedListener listener : statusListeners.values()) {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityList.remove(activity);
        }
    }
}
