/*
 * Binds one FlutterEngine to a FlutterView and a ComponentActivity directly, without
 * FlutterActivity or FlutterFragment. attachFlutterView and attachActivity may come in either
 * order; the engine is wired up only once both are set. From then on the object observes the
 * activity's lifecycle and relays pause, resume and stop to the engine's lifecycle channel. The
 * forward methods pass activity results, permission results and user-leave hints to the engine's
 * plugins only while both the view and the activity are set. detachFromEngine undoes
 * attachToEngine; destroy does that and drops the view, but leaves the engine for the caller to
 * destroy.
 */
package com.aldano.component.flutter;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.plugin.platform.PlatformPlugin;

public class FlutterViewEngine implements LifecycleObserver {

    public FlutterEngine flutterEngine;
    public FlutterView flutterView = null;
    public ComponentActivity activity = null;
    public PlatformPlugin platformPlugin = null;

    public FlutterViewEngine(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }


    /**
     * Invoked by the activity's Lifecycle through this annotation once attachToEngine has
     * registered the observer; ON_PAUSE is reported to Flutter as inactive.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void pauseActivity() {
        if (this.activity != null) {
            this.flutterEngine.getLifecycleChannel().appIsInactive();
        }

    }

    /**
     * ON_RESUME is reported to Flutter as resumed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void resumeActivity() {
        if (this.activity != null) {
            this.flutterEngine.getLifecycleChannel().appIsResumed();
        }

    }

    /**
     * ON_STOP is reported to Flutter as paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void stopActivity() {
        if (this.activity != null) {
            this.flutterEngine.getLifecycleChannel().appIsPaused();
        }

    }

    /**
     * Stores the view, and attaches to the engine at once only if an activity is already set.
     */
    public void attachFlutterView(FlutterView flutterView) {
        this.flutterView = flutterView;
        if (this.activity != null) {
            this.attachToEngine();
        }
    }

    /**
     * Stores the activity, and attaches to the engine at once only if a view is already set.
     */
    public void attachActivity(ComponentActivity activity) {
        this.activity = activity;
        if (this.flutterView != null) {
            this.attachToEngine();
        }

    }

    /**
     * Detaches from the engine only when a view is set, then clears the activity. The view stays,
     * so a later attachActivity reattaches it.
     */
    public void detachActivity() {
        if (this.flutterView != null) {
            this.detachFromEngine();
        }

        this.activity = null;
    }

    /**
     * Unlike detachActivity, this detaches without checking for a view and keeps the activity
     * reference; the engine itself is not destroyed here.
     */
    public void destroy() {
        this.detachFromEngine();
        this.flutterView = null;
    }

    /**
     * Does nothing unless both activity and view are set. The PlatformPlugin serves the engine's
     * platform channel for this activity, attachToActivity exposes the activity and its lifecycle
     * to plugins, and addObserver starts the pause, resume and stop relays.
     */
    public final void attachToEngine() {
        if (this.activity != null && this.flutterView != null) {
            this.platformPlugin = new PlatformPlugin(this.activity, this.flutterEngine.getPlatformChannel());
            ActivityControlSurface activityControlSurface = this.flutterEngine.getActivityControlSurface();
            activityControlSurface.attachToActivity(this.activity, this.activity.getLifecycle());
            this.flutterView.attachToFlutterEngine(this.flutterEngine);
            this.activity.getLifecycle().addObserver(this);
        }
    }


    /**
     * Ignored unless both activity and view are set, for example after detachActivity has run.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent intent) {
        if (this.activity != null && this.flutterView != null) {
            this.flutterEngine.getActivityControlSurface().onActivityResult(requestCode, resultCode, intent);
        }

    }


    public void forwardRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.activity != null && this.flutterView != null) {
            this.flutterEngine.getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    public void forwardUserLeaveHint() {
        if (this.activity != null && this.flutterView != null) {
            this.flutterEngine.getActivityControlSurface().onUserLeaveHint();
        }

    }

    /**
     * Removes the lifecycle observer first so no further state changes are relayed. It then
     * detaches plugins from the activity, destroys the PlatformPlugin, marks the app detached and
     * finally detaches the view. The activity and view fields stay set.
     */
    public final void detachFromEngine() {
        if (this.activity != null) {
            this.activity.getLifecycle().removeObserver(this);
        }


        this.flutterEngine.getActivityControlSurface().detachFromActivity();
        if (this.platformPlugin != null) {
            this.platformPlugin.destroy();
        }

        this.platformPlugin = null;


        this.flutterEngine.getLifecycleChannel().appIsDetached();


        if (this.flutterView != null) {
            this.flutterView.detachFromFlutterEngine();
        }


    }


    public ComponentActivity getActivity() {
        return activity;
    }


    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }


    public FlutterView getFlutterView() {
        return flutterView;
    }


    public PlatformPlugin getPlatformPlugin() {
        return platformPlugin;
    }


    /**
     * These setters only assign the field; they never attach or detach, so use attachActivity,
     * attachFlutterView or detachActivity to change what is connected.
     */
    public void setActivity(ComponentActivity activity) {
        this.activity = activity;
    }


    /**
     * Replacing the engine does not move an existing attachment over to the new one.
     */
    public void setFlutterEngine(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }


    public void setFlutterView(FlutterView flutterView) {
        this.flutterView = flutterView;
    }


    public void setPlatformPlugin(PlatformPlugin platformPlugin) {
        this.platformPlugin = platformPlugin;
    }


}
