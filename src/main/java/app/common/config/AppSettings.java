/*
 * Build-time flags and identifiers; as static final primitives and strings they are inlined into
 * callers, so changing one requires recompiling every user.
 */
package app.common.config;

public class AppSettings {

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final boolean ENABLE_ANALYTICS = true;

    /** 品牌标志 */
    public static final String BRAND_CODE = "HSAB";

    /** debug开关 */
    public static final boolean DEBUG_MODE = false;
    /** 是否开启假数据 */
    public static final boolean ENABLE_MOCK = false;

    /** 默认渠道 */
    public static final String DEFAULT_CHANNEL = "default";

    public static final boolean ENABLE_CRASH_REPORT = true;

    /** 是否启用App push */
    public static final boolean ENABLE_PUSH = true;

    public static final int MAX_RETRY_COUNT = 20;
}
