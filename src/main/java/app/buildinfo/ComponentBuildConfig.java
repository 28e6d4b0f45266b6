/*
 * Holds compile-time build constants for a UI component library: debugging off, a release build
 * type, and the library package and version name strings.
 */
package app.buildinfo;

public final class ComponentBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.adyen.checkout.components.ui";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.4.0";
}
