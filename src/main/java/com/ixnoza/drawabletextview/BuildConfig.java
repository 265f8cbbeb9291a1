package com.ixnoza.drawabletextview;

public final class BuildConfig {
  /**
   * Compile-time constants like this are inlined into callers, so changes need them recompiled.
   */
  public static final boolean DEBUG = false;

  @Deprecated
  public static final String APPLICATION_ID = "com.ixnoza.drawabletextview";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 103;

  public static final String VERSION_NAME = "1.0.3";

  public static final String LIBRARY_PACKAGE_NAME = "com.ixnoza.drawabletextview";
}
