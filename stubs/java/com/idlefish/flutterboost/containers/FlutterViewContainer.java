/* Stand-in for FlutterBoost (com.idlefish.flutterboost, not served by any registry): only the members the app calls. */
package com.idlefish.flutterboost.containers;

/** A screen that shows a Flutter page. */
public interface FlutterViewContainer {
}
