/*
 * Fixed build flags for the core SDK module: release type, debugging off.
 */
package moengage.config;

public final class MoengageBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.moengage.core";
  public static final String BUILD_TYPE = "release";
}
