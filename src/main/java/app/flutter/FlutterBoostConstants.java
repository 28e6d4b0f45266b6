/*
 * Fixed compile-time build flags and package name for the FlutterBoost integration, set to a
 * release build.
 */
package app.flutter;

public final class FlutterBoostConstants {
  // Build configuration
  public static final boolean DEBUG_MODE = false;
  public static final String BUILD_TYPE = "release";

  // Package information
  public static final String PACKAGE_NAME = "com.idlefish.flutterboost";
}
