/*
 * Compile-time constants marking the statistics module as a release build without debug.
 */
package app.analytics;

public final class AnalyticsConfig {
  public static final boolean debug = false;

  public static final String buildType = "release";

  public static final String statisticsPackageName = "com.brirolin.module.statistics";
}
