/* Stand-in for FlutterBoost (com.idlefish.flutterboost, not served by any registry): only the members the app calls. */
package com.idlefish.flutterboost;

/** The plugin FlutterBoost adds to its engine. */
public class FlutterBoostPlugin {
    public final FlutterBoostDelegate delegate;

    public FlutterBoostPlugin(FlutterBoostDelegate delegate) {
        this.delegate = delegate;
    }
}
