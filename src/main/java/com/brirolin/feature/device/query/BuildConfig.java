package com.brirolin.feature.device.query;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brirolin.feature.device.query";
  public static final String BUILD_TYPE = "release";
}
