/*
 * Build constants for the basic library module: release type, debugging off, application id,
 * version name and version code.
 */
package component.basiclib.build;

public final class BasicLibBuildConfig {

  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.example.component.basiclib";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "9.3.82";

  /**
   * Parsing from a string, like DEBUG, keeps this from being a compile-time constant, so other
   * classes read it at run time instead of inlining it.
   */
  public static final int VERSION_CODE = Integer.parseInt("269");

}
