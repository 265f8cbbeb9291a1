/*
 * Compile-time constants: APP_PREFIX becomes the access-point name prefix in AppInitHelper.init,
 * and SERVICE_ID is passed to the speech setup on its background thread.
 */
package com.tg.app;

public final class AppConfig {
    public static final String APP_PREFIX = "AICAM";
    public static final boolean ENABLE_DEBUG = false;
    public static final boolean ENABLE_LOG = false;
    public static final boolean ENABLE_TEST = false;
    public static final String PACKAGE_NAME = "com.tg.app";
    public static final String FLAVOR = "full";
    public static final String BUILD_TYPE = "release";
    public static final String APP_CODE = "876039";
    public static final String SERVICE_ID = "1672e57e";
}
