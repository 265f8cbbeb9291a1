package com.brirolin.ai.core.router.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  @Deprecated
  public static final String APPLICATION_ID = "com.brirolin.ai.core.router.core";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = -1;

  public static final String VERSION_NAME = "";

  // Fields from the variant
  public static final String LIBRARY_PACKAGE_NAME = "com.brirolin.ai.core.router.core";
}
