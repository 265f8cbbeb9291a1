/*
 * Holds the shared constants of the ad SDK: numeric codes for ad types, sources, templates,
 * bidding, and click or show kinds; default timeouts and display limits; and the string keys under
 * which remote configuration values are read. Several DEFAULT_ values pair with such a key and
 * apply when the configuration does not set it. The only value computed at runtime is the
 * processor count, read once when the object initializes.
 */
package com.oblatix.adsdk.constant

/**
 * Desc:广告相关的配置信息
 */
object OblatixAdConstants {
    //开屏广告返回是否与超时控制的 常量
    const val AD_SDK_THIRD_PART = "thirdPart"

    //广告sdk的网络名称
    const val AD_SDK_NETWORK_NAME = "oblatix"

    //刘海屏常量
    const val ANDROID_TYPE = 3 //android类型为3
    //广告类型
    const val AD_TYPE_SPLASH = 1 //开屏广告
    const val AD_TYPE_BANNER = 2 //Banner广告
    const val AD_TYPE_ICON = 3 //Icon广告
    const val AD_TYPE_INTERSTITIAL = 4 //全屏插屏广告
    const val AD_TYPE_NATIVE = 5 //信息流广告
    const val AD_TYPE_INFORMATION = 6 //资讯广告

    // 广告列表中的广告类别
    const val AD_CATEGORY_API = 1
    const val AD_CATEGORY_SDK = 2
    const val AD_CATEGORY_DIRECT = 3

    //广告的资源类型
    const val AD_SOURCE_TYPE_OBLATIX = 1 //自有资源
    const val AD_SOURCE_TYPE_THIRD = 2 //第三方资源

    // 广告sdk类型
    const val AD_SOURCE_OBLATIX = 1 // oblatix
    /**
     * Source codes are not sequential, so they cannot serve as indexes. Only 20, 6, 33, 50 and 94
     * map to a named network in BaiduAdConstants; all other codes are reported there as other.
     */
    const val AD_SOURCE_ADVIEW = 2 // ADLIVE-AdView
    const val AD_SOURCE_GDT = 6 // 广点通
    const val AD_SOURCE_CSJ = 20 // 穿山甲
    const val AD_SOURCE_UBIX = 53 // Ubix
    const val AD_SOURCE_KS = 33 //快手
    const val AD_SOURCE_JD = 94 //京东
    const val AD_SOURCE_BAIDU = 50 //百度
    const val AD_SOURCE_BAIDU_SSP = 3 //百度SSP
    const val AD_SOURCE_INMOBI_H_API = 14 //inmobi
    const val AD_SOURCE_INMOBI_L_API = 13 //inmobi
    const val AD_SOURCE_INMOBI_H = 16 //inmobi
    const val AD_SOURCE_INMOBI_L = 15 //inmobi
    const val AD_SOURCE_YUAN_HUI = 17 //元徽phanton
    const val AD_SOURCE_XUNKA = 18 //迅咖programmatic
    const val AD_SOURCE_YDQ = 4 //有道兔快传
    const val AD_SOURCE_QTT = 5 //趣头条
    const val AD_SOURCE_GOOGLE = 111 //谷歌

    //广告各种配置的相关常量
    const val AD_TOKEN_TIMEOUT = 2000L
    /**
     * This group uses two scales, 500 to 5000 in the first three values and 5 to 30 below them, so
     * each value must be read in the unit its caller applies.
     */
    const val AD_SPLASH_TOKEN_TIMEOUT = 500L
    const val AD_REQUEST_TIMEOUT = 5000L
    const val AD_IMAGE_LOAD_TIMEOUT = 5L
    const val AD_LOAD_TIMEOUT = 5L
    const val AD_IMAGES_LOAD_TIMEOUT = 15L
    const val AD_VIDEO_LOAD_TIMEOUT = 30L
    const val AD_GIF_LOAD_TIMEOUT = 10L
    const val AD_SHOW_TIMEOUT = 6L
    const val DEFAULT_EXPOSED_TIMES = 3
    const val AD_IMAGE_MAX_CACHE_SIZE = 200

    //防止守护线程的Main线程超时时间，默认-1
    const val AD_LEVEL_TIMEOUT = "adLevelTimeOut"
    //当前开关打开关闭，1:主动超时，-1，原有控制策略；默认-1
    const val AD_TOTAL_TIMEOUT = "adTotalTimeOut"
    //鸿蒙后台全屏广告
    const val AD_OPEN_SHOW_CONFIG = "androidOpenShowConfig"

    // 开屏/插屏跳过广告按钮样式:默认0,1：关闭/跳过按钮【关闭，立即跳过】、2：跳过按钮【跳过广告】、3：关闭按钮【关闭】
    const val AD_SKIP_TYPE = "adSkipButtonType"

    // openSreenInterval 取0时为连续多次，不受冷热间隔控制，点击跳过/关闭广告结束app前台时间记录lastSkipAdTime
    // openSreenInterval 不取0，前后悔不足openSreenInterval秒，再次点击跳过广告或者播放结束，不将lastSkipAdTime更新为当前时间
    const val AD_CONFIG_OPEN_SCREEN_INTERVAL = "openSreenInterval"

    //鸿蒙开屏广告配置（热场景间隔秒数，小于0，则关闭鸿蒙开屏广告），默认值：-1
    const val AD_CONFIG_OPEN_SREEN_HOT_INTERVAL = "openSreenHotInterval"

    // 开屏跳过广告的控制：0-240分钟：默认 30分钟
    const val AD_CONFIG_SKIP_INTERVAL = "skipIntervalMin"
    const val DEFAULT_SKIP_INTERVAL = 30

    // 开屏跳过广告的控制：1-5次: 默认 2次
    const val AD_CONFIG_SKIP_TIMES = "skipTimesDay"
    const val DEFAULT_SKIP_TIMES = 2
    const val DEFAULT_SKIP_CONTINUS = 2

    //多次展现/跳过的时长，单位：秒（云控配置，鸿蒙适用，若未配置，采用默认值）
    const val AD_CONFIG_OPEN_SCREEN_DURING = "openScreenDuring"

    //开屏广告各种条件的common默认配置
    const val DEFAULT_COLD_INTERVAL = 30
    const val DEFAULT_HOT_INTERVAL = 15

    //默认展示时长
    const val AD_DEFAULT_COUNT_DOWN = 5

    //最大展示时长
    const val AD_MAX_COUNT_DOWN = 6

    //开屏和插屏控制展示次数：3：开屏单天最大展示次数,默认 3次，云控动态
    const val AD_CONFIG_SHOW_TIMES = "adPvTimes"

    //开屏广告是否被关闭的通知key
    const val AD_CLOSE_REQ_FLAG = "closeAdUserReqFlag"

    //跳过开屏广告是否关闭该广告
    const val AD_SKIP_TO_CLOSED = "skipToCloseAd"

    //开屏广告--信息流--激励视频超时控制
    const val AD_REWARD_BIDDING_INFO = "adAndVideoSDKBiddingInfo"

    //开屏控制
    const val AD_BANNER_BIDDING_INFO = "adAndBannerSDKBiddingInfo"

    //信息流和插屏控制
    const val AD_BIDDING_INFO = "adAndSDKBiddingInfo"

    const val REWARD_AD_TIMEOUT = "adRewardVideoTimeout"

    //OAID证书下载地址
    const val ADX_OAID_CERT_URL = "adxCertUrl"

    //深度链接
    const val AD_SCHEMA_HTTP = "http"

    //滑动内容显示的最小距离
    const val AD_FLING_MIN_DP = "minDp"
    /**
     * This is the fallback minimum fling distance of 50 used when the minDp key gives no value.
     */
    const val AD_FLING_DEFAULT_DP = 50

    //红包类广告缓存
    const val AD_REDPACKET_PICTUR_URL = "smallPictureUrl"
    const val AD_REDPACKET_PICTUR_NUM = "smallPictureNum"
    const val AD_REDPACKET_MOVING_SPEED = "movingSpeed"

    const val WIN_PRICE = "WIN_PRICE"
    const val COST_PRICE = "WIN_PRICE"
    const val DISPLAY_PRICE = "DISPLAY_PRICE"
    const val LOSS_REASON = "LOSS_REASON"
    const val HIGHEST_LOSS_PRICE = "HIGHEST_LOSS_PRICE"
    const val IS_WINNER = "IS_WINNER"
    const val BIDDINGADNID_NORMAL = 1
    const val BIDDINGADNID_HB = 2
    const val BIDDINGADNID_OWN_AD = 3
    const val BIDDINGADNID_OTHER = 4

    /**
     * Loss codes run from 1 to 5. The reason converters in GdtAdConstants and BaiduAdConstants
     * give distinct results only for inputs 1, 2 and 3, so an input of 4 or 5 maps to their
     * catch-all reason.
     */
    const val BIDDINGLOSS_LOW_PRICE = 1
    const val BIDDINGLOSS_TIME_OUT = 2
    const val BIDDINGLOSS_NO_AD = 3
    const val BIDDINGLOSS_AD_DATA_ERROR = 4
    const val BIDDINGLOSS_OTHER = 5

    /**
     * Clamped to at least 1, so the getter never returns zero even if the runtime reports fewer
     * processors. It is computed once when the object initializes, so later changes in the
     * processor count are not seen.
     */
    private val CPU_NUMS =
        Math.max(1, Runtime.getRuntime().availableProcessors()) // cpu数量记录
    fun getCPU_NUMS(): Int {
        return CPU_NUMS
    }

    //ad点击区别上报点击位置，但参数需要完全一样
    const val AD_CLICK_TYPE_SDK = -1 // sdk点击
    const val AD_CLICK_TYPE_MANUAL = 0 // 手动点击
    const val AD_CLICK_TYPE_FLING = 1 // 滑动跳转

    const val AD_CLICK_TYPE_SHAKE = 2 // 摇一摇点击
    const val AD_CLICK_TYPE_REDPACKET = 3 // 拆红包点击

    /**
     * Show kinds number the same gestures differently from click kinds: a fling is click type 1
     * but show type 6, and a shake is click type 2 but show type 1. The two sets must not be
     * mixed.
     */
    const val AD_SHOW_TYPE_SHAKE = 1 // 摇一摇
    const val AD_SHOW_TYPE_FLING = 6 // 滑动跳转
    const val AD_SHOW_TYPE_CLICK = 7 // 直接点击
    const val AD_SHOW_TYPE_REDPACKET = 8 // 拆红包

    //淘宝联盟常量
    const val AD_BIDDING_APP_ID = "appId"
    const val AD_BIDDING_BUYER_ID = "buyerId"
    const val AD_BIDDING_POS_ID = "posId"
    const val AD_BIDDING_SLOT_ID = "ysSlotId"
    const val AD_BIDDING_SDK_INFO = "SDKInfo"
    const val AD_BIDDING_SDK_TOKEN = "sdkToken"
    const val AD_BIDDING_SOURCE_ID = "adSource"

    //默认adn_id
    const val ADN_ID = "ADN_ID"

    //开屏插屏模板类型
    const val AD_TEMPLATE_HALF_SCREEN_IMAGE = 1
    /**
     * Template codes 1 to 5 and 10 are listed here and 6 to 9 below. Together they form one code
     * set, the same numbers that getAdMaterialType in BaiduAdConstants tests as adTemplateType.
     */
    const val AD_TEMPLATE_FULL_SCREEN_IMAGE = 2
    const val AD_TEMPLATE_VIDEO = 3
    const val AD_TEMPLATE_IMAGE = 4
    const val AD_TEMPLATE_FULL_IMAGE = 5
    const val AD_TEMPLATE_FULL_THREE_IMAGE = 10

    // 6-图文纵视，7-图文横向，8-文图纵视，9-文图横向，10-信息流三图
    const val AD_TEMPLATE_IMAGE_TEXT_VERTICAL = 6
    const val AD_TEMPLATE_IMAGE_TEXT_HORIZONTAL = 7
    const val AD_TEMPLATE_TEXT_IMAGE_VERTICAL = 8
    const val AD_TEMPLATE_TEXT_IMAGE_HORIZONTAL = 9

    // 竞价方式
    const val AD_BIDDING_TYPE_NONE = 0 // 无竞价
    /**
     * These modes start at 0 and give each number a different meaning from the AD_BIDDING_TYPE
     * values in BaiduAdConstants, where 1 is layered bidding and 2 is price bidding. The names are
     * alike, but the code sets differ.
     */
    const val AD_BIDDING_TYPE_MANUAL = 1 // 手动竞价
    const val AD_BIDDING_TYPE_RTB = 2 // RTB竞价

    // 广告进程名
    const val PROCESS_NAME_MAIN = "com.oblatix.adsdk"

    //AppId， ys7,
    const val APP_ID = "ys7"

    // IO 流读写时的内存大小
    const val IO_BUFFER_SIZE = 4 * 1024
}
