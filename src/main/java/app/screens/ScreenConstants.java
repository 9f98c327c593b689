/*
 * Fixed build constants: the library package name, debug off and the release build type.
 */
package app.screens;

public final class ScreenConstants {
  public static final String LIBRARY_PACKAGE = "com.swmansion.rnscreens";
  public static final boolean IS_DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
