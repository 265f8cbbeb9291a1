/*
 * Fixed build flags for this module: release build, debugging off.
 */
package com.brirolin.module.camera.hub;

public final class HubBuildConfig {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.brirolin.module.camera.hub";
    public static final String BUILD_TYPE = "release";
}
