package appcommon;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.module.appcommon";

  public static final String BUILD_TYPE = "release";

  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

  public static final boolean FLAG_A = false;

  public static final boolean FLAG_B = true;
}
