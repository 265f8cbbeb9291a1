/*
 * Compile-time release-build constants, with debug disabled, for the featured UI package.
 */
package app.ui.featured;

public final class FeaturedConfig {
  public static final boolean debug = false;

  public static final String buildType = "release";

  public static final String featuredPackageName = "com.brirolin.base.ui.design.featured";
}
