/*
 * Fixed build flags for this module: a release build with debugging off.
 */
package com.brirolin.module.base.ui.architecture;

public final class ArchitectureBuildConfig {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.brirolin.module.base.ui.architecture";
    public static final String BUILD_TYPE = "release";
}
