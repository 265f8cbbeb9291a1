/*
 * Release-build constants for this package: debugging off, build type, and package name.
 */
package com.brirolin.core.initialization;

public final class InitializationBuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.brirolin.core.initialization";
}
