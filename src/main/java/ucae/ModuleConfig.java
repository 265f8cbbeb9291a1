package ucae;

public final class ModuleConfig {
  // Fields from build type: release
  public static final String APPLICATION_ID = "com.brirolin.module.device.manage";

  public static final String BUILD_TYPE = "release";

  /**
   * These are compile-time constants, so referencing classes inline them and must be recompiled if
   * they change.
   */
  public static final boolean DEBUG = false;
}
