/*
 * Compile-time constants describing this module's build: a release build of the "full" flavor with
 * debugging off.
 */
package com.brirolin.module.upgrade;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "full";
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "com.brirolin.module.upgrade";
}
