/*
 * Fixed build flags for a library module: a release build with debugging off.
 */
package app.buildinfo3;

public final class ComponentBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.aldano.component.componentlib";
  public static final String BUILD_TYPE = "release";
}
