package binding;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirolin.feature.device.binding";
  public static final String BUILD_TYPE = "release";
}
