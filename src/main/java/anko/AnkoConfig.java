package anko;

/**
 * Release build constants. DEBUG is a compile-time false, so code guarded by it is dropped.
 */
public final class AnkoConfig {
  public static final String GENERATED_PACKAGE = "org.jetbrains.anko.generated.commons";

  // Fields from build type: release
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";

  // Fields from product flavor:
  public static final String FLAVOR = "";

  // Field from default config.
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "0.10.8";
}
