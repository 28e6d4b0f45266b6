/*
 * Build constants for the app module: a release build with debugging off and its application id.
 */
package app.zenrira.build;

public final class AppBuildConfig {

  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.example.zenrira";

  public static final String BUILD_TYPE = "release";

}
