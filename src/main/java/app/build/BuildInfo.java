/*
 * Build settings held as compile-time constants, so each caller gets these values copied in when
 * it is compiled.
 */
package app.build;

public final class BuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_ENABLED = false;
    public static final String SERVICE_PACKAGE = "com.brirolin.core.backend.service";
    public static final String VERSION_NAME = "2023.0304.0855.8597";
}
