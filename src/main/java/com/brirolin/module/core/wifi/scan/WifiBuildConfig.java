/*
 * Fixed build constants for this module: a release build type, debugging off, and the module's
 * package name.
 */
package com.brirolin.module.core.wifi.scan;

public final class WifiBuildConfig {

	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG = false;
	public static final String PACKAGE_NAME = "com.brirolin.module.core.wifi.scan";
}
