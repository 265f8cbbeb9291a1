package network;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.tg.network";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "default";

  public static final boolean FLAG_ENABLED = false;
}
