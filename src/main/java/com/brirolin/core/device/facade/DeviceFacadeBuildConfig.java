/*
 * Release-build constants for this package: debugging off, build type, and package name.
 */
package com.brirolin.core.device.facade;

public final class DeviceFacadeBuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.brirolin.core.device.facade";
}
