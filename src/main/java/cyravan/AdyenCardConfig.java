package cyravan;

/**
 * Compile-time build constants for the card checkout library: its package name, a release build
 * type with debug off, and its version name.
 */
public final class AdyenCardConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.adyen.checkout.card";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "4.4.0";
}
