/*
 * Compile-time constants for this checkout library build: debug off, the release build type, and
 * the package and version names.
 */
package app.checkout.component;

public final class CheckoutBuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE = "com.adyen.checkout.components";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "4.4.0";
}
