/*
 * Holds fixed build constants: package name, release build type, debugging off.
 */
package app.oss;

public final class OssConfig {
    public static final String PACKAGE_NAME = "com.tg.oss";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;
}
