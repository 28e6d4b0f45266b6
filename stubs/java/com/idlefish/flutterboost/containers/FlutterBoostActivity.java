/* Stand-in for FlutterBoost (com.idlefish.flutterboost, not served by any registry): only the members the app calls. */
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.FlutterView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the Flutter page named by the intent's "url" in an (empty) FlutterView attached to the
 * shared engine.
 */
public class FlutterBoostActivity extends Activity implements FlutterViewContainer {
    public FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FlutterView(this);
        setContentView(flutterView);
        if (FlutterBoost.instance().getEngine() != null) {
            flutterView.attachToFlutterEngine(FlutterBoost.instance().getEngine());
        }
    }

    public void detachFromEngineIfNeeded() {
        if (flutterView != null && flutterView.engine != null) {
            flutterView.detachFromFlutterEngine();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        detachFromEngineIfNeeded();
        super.onDestroy();
    }

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterBoostActivity> activityClass;
        private FlutterActivityLaunchConfigs.BackgroundMode backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque;
        private boolean destroyEngineWithActivity;
        private String uniqueId;
        private String url;
        private HashMap<String, Object> urlParams;

        public CachedEngineIntentBuilder(Class<? extends FlutterBoostActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroyEngineWithActivity) {
            this.destroyEngineWithActivity = destroyEngineWithActivity;
            return this;
        }

        public CachedEngineIntentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public CachedEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineIntentBuilder urlParams(Map<String, Object> params) {
            this.urlParams = params == null ? null : new HashMap<>(params);
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass)
                    .putExtra("cached_engine_id", FlutterBoost.ENGINE_ID)
                    .putExtra("background_mode", backgroundMode.name())
                    .putExtra("destroy_engine_with_activity", destroyEngineWithActivity)
                    .putExtra("unique_id", uniqueId)
                    .putExtra("url", url)
                    .putExtra("url_param", (Serializable) urlParams);
        }
    }
}
