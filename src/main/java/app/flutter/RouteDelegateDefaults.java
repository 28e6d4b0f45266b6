/*
 * Default routing hook that never intercepts a FlutterBoost route, whatever delegate or options
 * are given.
 */
package app.flutter;

import com.idlefish.flutterboost.FlutterBoostDelegate;

public final class RouteDelegateDefaults {

    public static boolean shouldIntercept(FlutterBoostDelegate routeDelegate, com.idlefish.flutterboost.FlutterBoostRouteOptions option) {
        return false;
    }
}
