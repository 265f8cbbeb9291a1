package appbase;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welveto.custom";
  public static final String BUILD_TYPE = "release";
  public static final String DEFAULT_FLAVOR = "default";
  public static final boolean FEATURE_FLAG_01 = true;
  public static final boolean FEATURE_FLAG_02 = true;
  public static final boolean FEATURE_FLAG_03 = true;
  public static final boolean FEATURE_FLAG_04 = true;
  public static final boolean FEATURE_FLAG_05 = false;
  public static final boolean FEATURE_FLAG_06 = true;
  public static final boolean FEATURE_FLAG_07 = false;
  public static final boolean FEATURE_FLAG_08 = true;
  public static final boolean FEATURE_FLAG_09 = true;
  public static final boolean FEATURE_FLAG_10 = true;
  public static final boolean FEATURE_FLAG_11 = true;
  public static final boolean FEATURE_FLAG_13 = true;
  public static final boolean FEATURE_FLAG_14 = true;
  public static final boolean FEATURE_FLAG_15 = false;
  public static final boolean FEATURE_FLAG_16 = false;
  public static final boolean FEATURE_FLAG_17 = true;
  public static final boolean FEATURE_FLAG_18 = false;
  public static final boolean FEATURE_FLAG_19 = false;
  public static final boolean FEATURE_FLAG_20 = true;
  public static final boolean FEATURE_FLAG_21 = true;
  public static final boolean FEATURE_FLAG_22 = false;
  public static final boolean FEATURE_FLAG_23 = true;
}
