/* Stand-in for the Flutter embedding (io.flutter, not served by any registry): only the members the app calls. */
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngine {
    public final Context context;
    public final DartExecutor dartExecutor = new DartExecutor();
    public final NavigationChannel navigationChannel = new NavigationChannel();
    public final LifecycleChannel lifecycleChannel = new LifecycleChannel();
    public final PlatformChannel platformChannel = new PlatformChannel();
    public final Plugins plugins = new Plugins();
    public Activity attachedActivity;

    /** The plugins added to this engine, by class. */
    public static class Plugins {
        public final Map<Class<?>, Object> plugins = new HashMap<>();

        public void add(Object plugin) {
            plugins.put(plugin.getClass(), plugin);
        }

        public Object get(Class<?> pluginClass) {
            return plugins.get(pluginClass);
        }
    }

    /** Releases the engine: no activity stays attached and its plugins are dropped. */
    public void destroy() {
        attachedActivity = null;
        plugins.plugins.clear();
    }

    public final ActivityControlSurface activityControlSurface = new ActivityControlSurface() {
        @Override
        public void attachToActivity(Activity activity, Lifecycle lifecycle) {
            attachedActivity = activity;
        }

        @Override
        public void detachFromActivity() {
            attachedActivity = null;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            return false;
        }

        @Override
        public void onUserLeaveHint() {
        }
    };

    public FlutterEngine(Context context) {
        this.context = context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public PlatformChannel getPlatformChannel() {
        return platformChannel;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return activityControlSurface;
    }

    public Plugins getPlugins() {
        return plugins;
    }
}
