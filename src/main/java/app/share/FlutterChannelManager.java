/*
 * Connects Flutter pages to native code through FlutterBoost. initFlutterBoost fills
 * ComponentRouteRegistry with handlers keyed by prefix and sets up FlutterBoost with a delegate
 * that opens Flutter routes in a transparent AldanoFlutterBoostActivity. Once an engine exists, it
 * registers a MethodChannel on that engine. Every call on that channel goes through
 * dispatchMethodCall, which picks the registered handler from the call's key and passes it the
 * call and its result.
 */
package app.share;

import android.app.Application;
import android.content.Intent;

import com.aldano.component.flutter.boost.AldanoFlutterBoostActivity;
import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.flutter.handler.CacheMethodHandler;
import app.flutter.handler.ExceptionReportHandler;
import app.flutter.handler.LocationPermissionHandler;
import app.flutter.handler.NetworkRequestHandler;
import app.flutter.handler.NotificationIndexHandler;
import app.flutter.handler.ShareHandler;
import app.flutter.handler.TrackingHandler;
import app.flutter.method.RoutedMethodCall;

import app.routing.ComponentRouteRegistry;

public class FlutterChannelManager {

    /**
     * A shared instance; the constructor stays public, so other instances can still be made.
     */
    public static FlutterChannelManager INSTANCE = new FlutterChannelManager();

    /**
     * Dart code must open a MethodChannel with this exact name for its calls to reach
     * dispatchMethodCall.
     */
    public final String channelName = "aldano_flutter_native_channel";

    public FlutterChannelManager() {
    }

    /**
     * The handler is chosen by the key RoutedMethodCall takes from the call; when no handler is found,
     * result is never answered.
     */
    public static void dispatchMethodCall(MethodCall call, MethodChannel.Result result) {
        RoutedMethodCall methodCall = new RoutedMethodCall(call);
        IMethodHandler handler = ComponentRouteRegistry.getHandler(methodCall.getHandlerKey());
        if (handler != null) {
            handler.onMethodCall(methodCall, result);
        }
    }

    /**
     * Called from the engine callback given to FlutterBoost setup; the channel is bound to that
     * engine's Dart executor, so each engine passed to the callback gets its own channel.
     */
    private void registerChannel(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor(), channelName)
                .setMethodCallHandler((call, result) -> {
                    dispatchMethodCall(call, result);
                });
    }

    public void initFlutterBoost(Application application) {
        // The app-wide handlers of Flutter pages' calls ("network/get", "notificationIndex/index_content", ...).
        ComponentRouteRegistry.register("network", new NetworkRequestHandler());
        ComponentRouteRegistry.register("cache", new CacheMethodHandler());
        ComponentRouteRegistry.register("tracking", new TrackingHandler());
        ComponentRouteRegistry.register("share", new ShareHandler());
        ComponentRouteRegistry.register("location", new LocationPermissionHandler());
        ComponentRouteRegistry.register("notificationIndex", new NotificationIndexHandler());
        ComponentRouteRegistry.register("exception", new ExceptionReportHandler());
        FlutterBoost
                .instance()
                .setup(application, new FlutterBoostDelegate() {
                    // Requests from Flutter to open a native route do nothing here.
                    @Override
                    public void pushNativeRoute(FlutterBoostRouteOptions options) {
                    }

                    @Override
                    public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                        // The transparent background lets the page beneath show through,
                        // destroyEngineWithActivity(false) keeps the cached engine alive after
                        // this page closes, and uniqueId ties the container to the FlutterBoost
                        // route.
                        Intent intent = new FlutterBoostActivity
                                .CachedEngineIntentBuilder(AldanoFlutterBoostActivity.class)
                                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                                .destroyEngineWithActivity(false)
                                .uniqueId(options.uniqueId())
                                .url(options.pageName())
                                .urlParams(options.arguments())
                                .build(FlutterBoost.instance().currentActivity());
                        // The intent is built for, and started from, the activity FlutterBoost
                        // reports as current.
                        FlutterBoost.instance().currentActivity().startActivity(intent);
                    }

                    @Override
                    public boolean popRoute(FlutterBoostRouteOptions route) {
                        // Popping keeps FlutterBoostDelegate's default behaviour.
                        return FlutterBoostDelegate.super.popRoute(route);
                    }
                }, engine -> registerChannel(engine));
    }

}
