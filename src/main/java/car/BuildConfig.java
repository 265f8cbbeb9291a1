package car;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tg.car";
  public static final String BUILD_TYPE = "release";
}
