/*
 * Base Activity that hosts one Flutter page in a FrameLayout and runs its own FlutterEngine for
 * each activity. onCreate finds the container and shows a progress dialog. A subclass then calls
 * startFlutterPage, which names the page, builds the FlutterView and engine, and binds them
 * through a FlutterViewEngine. Only after that can initMethodChannel and initEventChannel open
 * channels on the engine's messenger. Activity results, permission results, user-leave hints and
 * destruction are all forwarded to that FlutterViewEngine, so they expect startFlutterPage to have
 * run.
 */
package com.aldano.component.flutter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import flutter.channel.EventChannelHandler;
import flutter.channel.MethodChannelHandler;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import app.cache.ConfigurationCache;
import app.json.JsonUtils;
import app.util.StatusBarUtils;

public abstract class AldanoFlutterBaseActivity extends BaseActivity {

    public String pageName;
    public FlutterViewEngine flutterViewEngine;

    public FrameLayout flutterContainer;

    public FlutterView flutterView;

    public MethodChannel methodChannel;
    public EventChannel eventChannel;
    /**
     * Channel name prefixes. setPageName appends the page name, so the Dart side must use the full
     * name, for example com.aldano.app/Method/NotificationPage.
     */
    public String methodChannelName = "com.aldano.app/Method/";
    public String eventChannelName = "com.aldano.app/Event/";

    //利用 json 转换传参
    public String buildJsonParam(String oldparams, String key) {
        // Parses oldparams as any JSON value and nests it under key; for example, oldparams
        // {"id":1} with key "data" returns {"data":{"id":1}}.
        JsonElement jsonElement = JsonUtils.fromJson(oldparams, JsonElement.class);
        JsonObject rtnJsonObject = new JsonObject();
        rtnJsonObject.add(key, jsonElement);
        return rtnJsonObject.toString();
    }

    /**
     * Needs flutterViewEngine, so call it after startFlutterPage. The channel name already carries
     * the page suffix, and the stream handler is given this activity.
     */
    public void initEventChannel() {
        this.eventChannel = new EventChannel(this.flutterViewEngine.getFlutterEngine().getDartExecutor().getBinaryMessenger(), this.eventChannelName);
        EventChannelHandler eventChannelHandler = new EventChannelHandler(this);
        this.eventChannel.setStreamHandler(eventChannelHandler);
    }

    /**
     * Must run after onCreate, because it adds the view into flutterContainer, and only once per
     * activity, because setPageName keeps appending to the channel names.
     */
    public void startFlutterPage(String rootWidgetName) {
        setPageName(rootWidgetName);
        this.flutterView = new FlutterView(this);
        // -1 is MATCH_PARENT, so the Flutter view fills the container in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        // The container is made visible, and the progress dialog shown in onCreate is dismissed,
        // only after Flutter has drawn its first frame.
        this.flutterView.addOnFirstFrameRenderedListener(new FlutterUiDisplayListener() {
            @Override
            public void onFlutterUiDisplayed() {
                FrameLayout flutterContainer = AldanoFlutterBaseActivity.getFlutterContainer(AldanoFlutterBaseActivity.this);
                flutterContainer.setVisibility(View.VISIBLE);
                AldanoFlutterBaseActivity.this.dismissProgressDialog();
            }

            @Override
            public void onFlutterUiNoLongerDisplayed() {
            }
        });
        // The view goes into the container before the engine exists; it is connected to the engine
        // later through flutterViewEngine.
        this.flutterContainer.addView(this.flutterView, layoutParams);
        FlutterEngine flutterEngine = new FlutterEngine(this);
        // The initial route carries the language as a query parameter; for example,
        // NotificationPage with language code en gives NotificationPage?lang=en. It is set before
        // the Dart entrypoint runs, because Flutter reads the initial route at startup.
        String route = rootWidgetName + "?lang=" + ConfigurationCache.getInstance().getLanguageCode();
        flutterEngine.getNavigationChannel().setInitialRoute(route);
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());

        // FlutterViewEngine connects to the engine only once both the view and the activity are
        // set, so here attachActivity, the second call, does the attaching.
        this.flutterViewEngine = new FlutterViewEngine(flutterEngine);
        this.flutterViewEngine.attachFlutterView(this.flutterView);
        this.flutterViewEngine.attachActivity(this);
    }


    /**
     * Like initEventChannel, this requires startFlutterPage to have run first. Dart calls on the
     * page-specific channel go to a MethodChannelHandler built with this activity.
     */
    public void initMethodChannel() {
        this.methodChannel = new MethodChannel(this.flutterViewEngine.getFlutterEngine().getDartExecutor().getBinaryMessenger(), this.methodChannelName);
        MethodChannelHandler methodChannelHandler = new MethodChannelHandler(this);
        this.methodChannel.setMethodCallHandler(methodChannelHandler);
    }


    /**
     * Appends to the channel names, so calling it twice yields a doubled suffix such as
     * "com.aldano.app/Method/AB".
     */
    public final void setPageName(String pageName) {
        this.pageName = pageName;
        this.methodChannelName += pageName;
        this.eventChannelName += pageName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that plugins on the engine see results; FlutterViewEngine ignores it unless
        // both the view and the activity are still set.
        this.flutterViewEngine.forwardActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, this.getResources().getColor(R.color.aldanoWhite), true);
        // flutterContainer must be assigned here, before startFlutterPage adds the view into it.
        this.flutterContainer = (FrameLayout) this.findViewById(R.id.flutter_about_container);
        // The progress dialog stays up until the first Flutter frame is rendered.
        this.showDefaultProgress();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Channels are dropped first. The engine reference is taken before
        // flutterViewEngine.destroy, which detaches the view, the plugins' activity and the
        // PlatformPlugin from it; only then is the engine itself destroyed.
        this.methodChannel = null;
        this.eventChannel = null;
        FlutterEngine flutterEngine = this.flutterViewEngine.getFlutterEngine();
        this.flutterViewEngine.destroy();
        flutterEngine.destroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission outcome on to Flutter plugins through the engine's activity
        // control surface.
        this.flutterViewEngine.forwardRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Passes the user-leave hint on to Flutter plugins through the engine's activity control
        // surface.
        this.flutterViewEngine.forwardUserLeaveHint();
    }


    /**
     * Static accessor that the first-frame listener in startFlutterPage uses to reach the
     * container.
     */
    public static FrameLayout getFlutterContainer(AldanoFlutterBaseActivity baseActivity) {
        return baseActivity.flutterContainer;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain a FrameLayout with id flutter_about_container, which onCreate
        // casts and stores.
        return R.layout.basic_flutter_view_container;
    }
}
