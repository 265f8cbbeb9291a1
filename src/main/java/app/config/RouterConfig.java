/*
 * Compile-time release-build constants, with debug disabled, for the router feature.
 */
package app.config;

public final class RouterConfig {
  public static final boolean debug = false;

  public static final String buildType = "release";

  public static final String routerUrls = "com.brirolin.feature.router.urls";
}
