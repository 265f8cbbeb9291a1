package appenv;

/**
 * Build-time facts of the app: the backend environment the build was made for ("product" or
 * "test").
 */
public final class AppBuildConfig {
    public static final String SERVER_ENV = "product";

    private AppBuildConfig() {
    }
}
