package app.login;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class LoginBuildConfig {
  public static final String APPLICATION_ID = "com.tg.loginex";

  public static final String BUILD_TYPE = "release";

  /**
   * Always false in this release configuration, so any check on it takes the non-debug path.
   */
  public static final boolean DEBUG = false;
}
