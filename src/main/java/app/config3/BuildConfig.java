package app.config3;

public final class BuildConfig {
  public static final boolean DEBUG_MODE = false;
  public static final String APPLICATION_ID = "com.example.bradetia";
  public static final String BUILD_TYPE = "release";
}
