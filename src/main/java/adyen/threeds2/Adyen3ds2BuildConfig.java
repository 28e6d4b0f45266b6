/*
 * Release build constants for this module: debug is off, with a fixed application ID, build type
 * and version name.
 */
package adyen.threeds2;

public final class Adyen3ds2BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.adyen.checkout.adyen3ds2";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.4.0";
}
