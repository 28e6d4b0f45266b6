package app.config;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.aldano.bizsearch";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
