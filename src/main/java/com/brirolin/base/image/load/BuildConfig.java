package com.brirolin.base.image.load;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  // Fields from the variant
  public static final String LIBRARY_PACKAGE_NAME = "com.brirolin.base.image.load";
}
