package app.build2;

public final class BuildConfig {

    /**
     * debug开关
     */
    public static final boolean DEBUG = false;

    /**
     * 打包类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 包名
     */
    public static final String APPLICATION_ID = "com.brirolin.core.message.push.mainland";

}
