/*
 * Release build constants for the redirect module: debug is off, with an application ID, build
 * type, version name and the redirect URI scheme.
 */
package app.logtag;

public final class RedirectBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.adyen.checkout.redirect";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.4.0";
  public static final String REDIRECT_SCHEME = "adyencheckout";
}
