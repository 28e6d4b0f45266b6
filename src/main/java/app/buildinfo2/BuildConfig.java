package app.buildinfo2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "com.adyen.checkout.cse";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.4.0";
}
