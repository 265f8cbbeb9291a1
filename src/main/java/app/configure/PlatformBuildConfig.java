package app.configure;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class PlatformBuildConfig {
  public static final String APPLICATION_ID = "com.brirolin.feature.configure.platform";

  public static final String BUILD_TYPE = "release";

  /**
   * Always false in this release configuration, so any check on it takes the non-debug path.
   */
  public static final boolean DEBUG = false;
}
