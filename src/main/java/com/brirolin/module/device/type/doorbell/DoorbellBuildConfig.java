/*
 * Fixed release-build constants; DEBUG is a compile-time false, so code guarded by it compiles
 * away.
 */
package com.brirolin.module.device.type.doorbell;

public final class DoorbellBuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.brirolin.module.device.type.doorbell";
}
