/* Stand-in for FlutterBoost (com.idlefish.flutterboost, not served by any registry): only the members the app calls. */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * setup creates the shared engine (no Dart runs in it), adds the plugin and hands the engine to the
 * callback, so the app registers its channels. It follows the resumed activity for currentActivity.
 * A page request of the Dart side (open) goes to the delegate; events sent to Dart are kept in
 * sentEvents.
 */
public class FlutterBoost {
    public static final String ENGINE_ID = "flutter_boost_default_engine";
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterEngine engine;
    private FlutterBoostPlugin plugin;
    private Activity currentActivity;
    public final List<Object[]> sentEvents = new ArrayList<>();

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        engine = new FlutterEngine(application);
        plugin = new FlutterBoostPlugin(delegate);
        engine.getPlugins().add(plugin);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public Activity currentActivity() {
        return currentActivity;
    }

    public void open(FlutterBoostRouteOptions options) {
        if (plugin != null) {
            plugin.delegate.pushFlutterRoute(options);
        }
    }

    public void sendEventToFlutter(String key, Map<?, ?> args) {
        sentEvents.add(new Object[]{key, args});
    }
}
