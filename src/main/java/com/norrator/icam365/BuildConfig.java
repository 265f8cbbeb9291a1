package com.norrator.icam365;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "full";
  public static final int VERSION_CODE = 294;
  public static final String VERSION_NAME = "3.11.0";
  public static final String APPLICATION_ID = "com.norrator.wecam";
}
