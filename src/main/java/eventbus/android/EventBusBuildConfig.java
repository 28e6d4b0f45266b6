/*
 * Release build constants for the event bus Android library: debug is off, with its package name
 * and build type.
 */
package eventbus.android;

public final class EventBusBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "org.greenrobot.eventbus.android";
  public static final String BUILD_TYPE = "release";
}
