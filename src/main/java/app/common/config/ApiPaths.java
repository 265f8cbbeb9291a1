/*
 * Collects the request paths, web page paths, hash routes and parameter key names that the client
 * joins onto a base address; no constant carries a scheme or host. Paths sit under prefixes such
 * as /app/, /app/v1/, /device/, /personal/ and /webview/, while routes beginning with # address
 * pages by fragment. A few routes end in ? or = so that a query string or value can be appended.
 * All are static final literals, so the compiler copies them into each caller and a changed value
 * takes effect only after dependents are rebuilt.
 */
package app.common.config;

public class ApiPaths {

    /**
     * Paths are matched literally, so every segment keeps its exact separators; this file mixes
     * underscores and hyphens, as in work_order and work-order.
     */
    public static final String USER_URGENCY_NOTICE = "/app/user/urgency/notice";

    /**
     * 获取设备历史绑定用户信息
     */
    public static final String DEVICE_BIND_HISTORY = "/app/device/get_bind_history";

    /**
     * 验证token是否有效
     */
    public static final String THIRD_PARTY_CHECK_TOKEN = "/app/third_party/check_token";

    /**
     * 用户找回密码
     */
    public static final String USER_FORGET = "/app/user/forget";

    /**
     * 三方登录
     */
    public static final String USER_OPENID_LINE = "/app/user/openid/line";

    /**
     * 三方登录
     */
    public static final String USER_OPENID_FACEBOOK = "/app/user/openid/facebook";

    /**
     * 三方登录
     */
    public static final String USER_OPENID_GOOGLE = "/app/user/openid/google";

    /**
     * 三方登录
     */
    public static final String USER_OPENID_WECHAT = "/app/user/openid/wechat";

    /**
     * Unversioned /app/device/ path, separate from the /app/v1/device/ group further down that
     * carries a version segment.
     */
    public static final String DEVICE_DETAIL = "/app/device/detail";

    /**
     * 老用户绑定
     */
    public static final String USER_BIND_OLD = "/app/user/bind/old";

    /**
     * Only slashes separate these segments, whereas USER_CHANGE_PWD joins change_pwd with an
     * underscore.
     */
    public static final String USER_DEVICE_SET_PWD = "/app/user/device/set/pwd";

    /**
     * Send and verify share the /app/user/captcha/ prefix and differ only in the final segment.
     */
    public static final String USER_CAPTCHA_SEND = "/app/user/captcha/send";

    public static final String USER_CAPTCHA_VERIFY = "/app/user/captcha/verify";

    /**
     * 获取用户配置详情
     */
    public static final String USER_GET_CONFIG = "/app/user/get_config";

    /**
     * One of the /personal/ paths, which sit outside the /app/ prefix entirely.
     */
    public static final String PERSONAL_NEW_EDIT = "/personal/new_edit";

    /**
     * The value sits under /device/, beside DEVICE_RECORD, not under /app/user/.
     */
    public static final String USER_RECORD_INFO = "/device/record_info";

    /**
     * The following /device/ constants form an unprefixed group, distinct from the /app/device/
     * paths.
     */
    public static final String DEVICE_ALTER = "/device/alter";

    public static final String DEVICE_RECORD = "/device/record";

    public static final String DEVICE_GET_PASSWORD = "/device/getpassword";

    public static final String DEVICE_PUSH = "/device/push";

    public static final String DEVICE_AFFIRM = "/device/affirm";

    public static final String DEVICE_MESSAGE = "/device/message";

    /**
     * DEVICE_SHARE and DEVICE_SHARE_LIST share /device/share but are different strings; a prefix
     * check on one would also match the other.
     */
    public static final String DEVICE_SHARE = "/device/share";

    public static final String DEVICE_SHARE_LIST = "/device/share_list";

    public static final String DEVICE_UNSHARE = "/device/unshare";

    /**
     * The value is /service/affirm, a sibling of SERVICE_INFORMATION under /service/.
     */
    public static final String SERVICE_TAG = "/service/affirm";

    /**
     * Versioned under /app/v1/, while VISITOR_ALARM_MSG_FILTER ends in the same filter segment
     * under unversioned /app/visitor/.
     */
    public static final String SERVICE_ALARM_MSG_FILTER = "/app/v1/alarm_msg/filter";

    /**
     * Equals USER_QUERY_ALARM_MSG with one extra /visitor segment.
     */
    public static final String USER_QUERY_VISITOR_ALARM = "/app/user/query/alarm_msg/visitor";

    /**
     * 解除绑定
     */
    public static final String DEVICE_UNBIND = "/device/unbind";

    /**
     * 登录
     */
    public static final String USER_LOGIN = "/app/user/login";

    public static final String DEVICE_TYPE_QUERY = "/app/device/get_device_type";

    /**
     * 电量请求
     */
    public static final String DEVICE_BATTERY = "/app/v1/device/battery";
    /**
     * Holds the same string as DEVICE_BATTERY, so both names reach one path and a change to one
     * must be repeated in the other.
     */
    public static final String DEVICE_BATTERY_2 = "/app/v1/device/battery";

    /**
     * 工单提交
     */
    public static final String DEVICE_WORK_ORDER = "/app/v1/device/work-order";

    /**
     * 获取设备在线时长
     */
    public static final String DEVICE_LIVE_TIME = "/app/v1/device/live-time";

    /**
     * Part of the /app/v1/device/ group together with battery, work-order, live-time and position.
     */
    public static final String DEVICE_SERVICE = "/app/v1/device/service";

    /**
     * 实时定位
     */
    public static final String DEVICE_POSITION = "/app/v1/device/position";

    /**
     * Equals USER_QUERY followed by /video/event.
     */
    public static final String USER_QUERY_VIDEO_EVENT = "/app/user/query/video/event";

    public static final String DEVICE_NAMELIST = "/app/device/namelist";

    /**
     * 获取广告内容
     */
    public static final String AD_GET = "/app/ad/get";
    /**
     * 记录已经关闭的广告
     */
    public static final String AD_CLOSE = "/app/ad/close";

    public static final String CALLSTATE_REPORT = "/app/callstate/report";

    public static final String ICCID_AUTH_CLOSE_TIPS = "/app/iccid/auth_close_tips";

    public static final String LEARNING_ASSISTANCE_VIDEO = "/app/learning-assistance/video";

    /**
     * Get and set differ only in their last segment and keep the long hyphenated state segment,
     * which must be copied exactly.
     */
    public static final String LEARNING_BAD_POSTURE_GET = "/app/learning-assistance/bad-posture-notice-state/get";
    public static final String LEARNING_BAD_POSTURE_SET = "/app/learning-assistance/bad-posture-notice-state/set";

    public static final String SERVICE_INFORMATION = "/service/information";

    public static final String USER_DELETE_ALARM_MSG = "/app/user/delete/alarm_msg";

    public static final String AI_RELAY_GET = "/app/ai-relay/get";

    /**
     * The only constant here that starts with /api/ instead of /app/.
     */
    public static final String AI_USER_DISCERN = "/api/ai/user_discern";

    /**
     * Set, display and GUARD_INFO all share the /app/guard/ prefix.
     */
    public static final String GUARD_SET = "/app/guard/set";

    public static final String GUARD_DISPLAY = "/app/guard/display";

    /**
     * Both lockbell paths share /app/lockbell/; the update path nests one level deeper under user.
     */
    public static final String USER_LOCKBELL_USERS = "/app/lockbell/users";

    public static final String USER_LOCKBELL_USER_UPDATE = "/app/lockbell/user/update";

    /**
     * Tip and switcher both hang off /app/alarm_msg/.
     */
    public static final String ALARM_MSG_TIP = "/app/alarm_msg/tip";

    public static final String ALARM_MSG_SWITCHER = "/app/alarm_msg/switcher";

    /** 获取工单的数量 */
    public static final String WORK_ORDER_UNREAD_COUNT = "/app/work_order/count/unread";

    /**
     * Equals AI_AFFIRM with one extra /should segment.
     */
    public static final String AI_AFFIRM_SHOULD = "/app/ai/affirm/should";

    public static final String AI_AFFIRM = "/app/ai/affirm";

    /** 设备 OTA 升级信息 */
    public static final String DEVICE_VERSION_UPGRADABLE = "/app/device/version/upgradable";

    /** 系统弹窗 */
    public static final String SYSTEM_POP_UPS = "/app/system/pop-ups";

    /** 轨迹列表 */
    public static final String CAR_ROUTE_LIST = "/app/car_route/list";

    /**
     * The /app/car_route/ request paths pair with .html pages under /car_route/, which have no
     * /app prefix.
     */
    public static final String CAR_ROUTE_CURRENT_POSITION = "/app/car_route/current_position";
    /** 网页端轨迹 */
    public static final String CAR_ROUTE_CURRENT_POSITION_HTML = "/car_route/current_position.html";
    /** 网页端轨迹详情 */
    public static final String CAR_ROUTE_DETAIL_HTML = "/car_route/car_route_detail.html";
    /** 轨迹详情 */
    public static final String CAR_ROUTE_DETAIL = "/app/car_route/detail";

    /** 获取支持的时区列表 */
    public static final String DEVICE_TIMEZONE_LIST = "/device/timezone_list";
    /** 设置支持的时区 */
    public static final String DEVICE_SET_TIMEZONE = "/device/set_timezone";
    /**
     * Prefix of USER_QUERY_ALARM_MSG and USER_QUERY_VIDEO_EVENT.
     */
    public static final String USER_QUERY = "/app/user/query";
    /** 设置用户时区 */
    public static final String USER_TIMEZONE_SET = "/app/user/timezone/set";
    /** 用户注册 */
    public static final String USER_REGISTER = "/app/user/register";
    /**
     * 个人修改名称
     */
    public static final String PERSONAL_MODIFY_NAME = "/personal/modifyname";
    /**
     *  个人反馈
     */
    public static final String PERSONAL_FEEDBACK = "/personal/feedback";
    /**
     *  过滤访客接口
     */
    public static final String VISITOR_ALARM_MSG_FILTER = "/app/visitor/alarm_msg/filter";
    /**
     *  获取push代发状态
     */
    public static final String DEVICE_CAN_BIND_THIRDPARTY_PUSH = "/app/device/can_bind_thirdparty_push";
    /**
     *  获取push代发状态
     */
    public static final String DEVICE_SHOW_THIRDPARTY_PUSH = "/app/device/show_thirdparty_push";
    /**
     *  版本升级信息
     */
    public static final String VERSION_APP_INFO = "/version/app_info";
    /**
     *  版本更新
     */
    public static final String VERSION_UPDATE = "/version/version_update";
    /**
     *  版本列表
     */
    public static final String VERSION_LIST = "/version/version_list";
    /**
     *  获取上传App日志的OSS token
     */
    public static final String OSS_TOKEN_FOR_APP_LOG = "/app/user/oss/token-for-app-log";
    /**
     *  获取铃声列表
     */
    public static final String BELL_ALARM_AUDIO_LIST = "/app/bell/alarm/audio/list";
    /**
     *  上报日志信息
     */
    public static final String OPEN_DEVICE_LOG_REPORT = "/open/device_log_report";
    /**
     *  上报异常问题
     */
    public static final String OPEN_EXCEPTION_REPORT = "/open/exception_report";
    /**
     *  退出登录
     */
    public static final String USER_LOGOUT = "/app/user/logout";
    /**
     *  修改密码
     */
    public static final String PERSONAL_CHANGE_PASSWORD = "/personal/changepassword";
    public static final String PERSONAL_QUESTIONS = "/personal/questions";
    /**
     *  获取个人信息
     */
    public static final String PERSONAL_INDEX = "/personal/index";
    /**
     *  上传统计
     */
    public static final String STREAMING_RECORD_STATS = "/stats/app/streaming-record";
    /**
     * The code and verify paths both extend DEVICE_SHARE_ROOT; they use the hyphenated
     * /app/device-share, not the older /device/share.
     */
    public static final String DEVICE_SHARE_CODE = "/app/device-share/code";
    public static final String DEVICE_SHARE_ROOT = "/app/device-share";
    public static final String DEVICE_SHARE_CODE_VERIFY = "/app/device-share/code/verify";
    /**
     *  用户验证密码
     */
    public static final String USER_PASSWORD_VERIFY = "/app/user/password/verify";
    /**
     *  用户绑定新设备
     */
    public static final String USER_BIND_NEW = "/app/user/bind/new";
    /**
     *  修改密码
     */
    public static final String USER_CHANGE_PWD = "/app/user/change_pwd";
    /**
     *  设备解锁申请
     */
    public static final String USER_DEVICE_APPLY_UNLOCK = "/app/user/device/apply/unlock";
    /**
     * A bare /query/ path with neither /app/ nor /app/user/ in front.
     */
    public static final String QUERY_EVENT = "/query/event";
    /**
     *  获取设备列表详情
     */
    public static final String DEVICE_LIST_DETAIL = "/app/device/list/detail";
    public static final String USER_QUERY_ALARM_MSG = "/app/user/query/alarm_msg";
    /**
     * The value is the /app/country-code-phone-code path.
     */
    public static final String SIM_TYPE_LIST = "/app/country-code-phone-code";
    /**
     * The trailing slash is part of the value and matches the default path of the Socket.IO
     * protocol.
     */
    public static final String SOCKET_IO_PATH = "/socket.io/";
    /**
     *  设备查询主人信息
     */
    public static final String DEVICE_QUERY_OWNER = "/app/device/query/owner";
    public static final String GUARD_INFO = "/app/guard/info";
    /**
     *  查询智能语音
     */
    public static final String SMART_SPEAKERS_LIST = "/app/device/smart-speakers";
    /**
     *  地图电子栅栏列表
     */
    public static final String GEOFENCE_LIST = "/app/geofence/list";
    /**
     *  地图电子栅栏创建
     */
    public static final String GEOFENCE_CREATE = "/app/geofence/create";
    /**
     *  获取绑定参数
     */
    public static final String DEVICE_BIND_PARAMS = "/app/device/bind/params";
    /**
     * Join, status and quit each add one segment to LABORATORY.
     */
    public static final String LABORATORY_JOIN = "/app/laboratory/join";
    public static final String LABORATORY_STATUS = "/app/laboratory/status";
    public static final String LABORATORY_QUIT = "/app/laboratory/quit";
    /**
     * Protocol and privacy detail paths differ only in their second segment.
     */
    public static final String PROTOCOL_DETAIL_URL = "/app/protocol/detail/url";
    /**
     *  获取隐私协议内容
     */
    public static final String PRIVACY_DETAIL_URL = "/app/privacy/detail/url";
    public static final String LABORATORY = "/app/laboratory";
    /**
     * A page path under /webview/docs/, like the other door-lock guides, not an /app/ request
     * path.
     */
    public static final String WEBVIEW_DOOR_LOCK_NETWORK_CONFIG_GUIDE = "/webview/docs/door-lock-with-camera/how-to-enter-config-network-mode";
    public static final String VIDEO_PLAY = "/video/play";
    public static final String WIKI_HOME_PAGE_GET = "/app/wiki-home-page/get";
    /**
     * Holds the same string as DEVICE_VERSION_UPGRADABLE.
     */
    public static final String DEVICE_VERSION_UPGRADABLE_2 = "/app/device/version/upgradable";
    /**
     * Query and report share the /app/watch_time/ prefix.
     */
    public static final String WATCH_TIME_QUERY = "/app/watch_time/query";
    public static final String WATCH_TIME_REPORT = "/app/watch_time/report";
    /**
     *  学习报告
     */
    public static final String DESK_LAMP_STUDY_OVERVIEW = "/webview/devices/desk-lamp-with-camera/study-overview";
    /**
     * Key names begin here: they label values rather than address paths. authStatus is camelCase,
     * while the device keys use snake_case.
     */
    public static final String DEVICE_TYPE_KEY = "device_type";
    public static final String AUTH_STATUS_KEY = "authStatus";
    /**
     * Starts with # and ends with ?iccid=, so a value appended directly becomes the iccid query
     * parameter of the route.
     */
    public static final String UNICOM_AUTH_PAGE = "#/pages/authentication/unicom?iccid=";
    public static final String DEVICE_ICCID_KEY = "device_iccid";
    public static final String DEVICE_UUID_KEY = "device_uuid";
    public static final String DEVICE_ID_KEY = "device_id";
    /**
     * The only int in the class; every other constant is a String.
     */
    public static final int DEFAULT_FLAG = 1;
    public static final String H5_SHARE_SENDMAIL = "/app/h5/share/sendmail";
    /**
     *  计费页面
     */
    public static final String THAILAND_SERVICE_PRICE_PAGE = "/webview/docs/thailand-service-price-list";
    /**
     *  设备未找到
     */
    public static final String DEVICE_NOT_FOUND_HELP_PAGE = "#/pages/help/device-not-found";
    /**
     *  重置设备
     */
    public static final String HELP_RESET_DEVICE_PAGE = "#/pages/help/how-to-reset-device";
    /**
     *  开发者手册
     */
    public static final String HELP_DEVELOPER_PAGE = "/#/pages/help/developer";
    public static final String DOOR_LOCK_CALL_SETUP_GUIDE = "/webview/docs/door-lock-with-camera/android-call-setup-guide";
    /**
     *  设备分享页面
     */
    public static final String HELP_SHARE_PAGE = "#/pages/help/share";
    /**
     *  账号设置
     */
    public static final String ACCOUNT_SETTINGS_PAGE = "#/pages/settings/account?";
    /**
     *  购买 SIM
     */
    public static final String SIM_BUY_PAGE = "#/pages/sim/buy";
    /**
     * Car hash routes start with # and no slash, unlike HELP_DEVELOPER_PAGE, which begins with
     * /#/.
     */
    public static final String CAR_BUY_PAGE = "#/pages/car/buy";
    public static final String CAR_DETAIL_PAGE = "#/pages/car/detail";
    /**
     *  购买云存储功能的页面跳转
     */
    public static final String STORAGE_BUY_PAGE = "#/pages/storage/buy";
    /**
     * Lives under /webview/services/ rather than /webview/docs/ or /webview/devices/.
     */
    public static final String AI_LEARNING_ASSISTANT_PAGE = "/webview/services/ai/learning-assistant";
    /**
     *  新手教学视频
     */
    public static final String ADD_DEVICE_HELP_VIDEO_PAGE = "/webview/docs/help/add-device-help-video";
    /**
     *  设备分享页面
     */
    public static final String WEBVIEW_SHARE_DEVICE = "/webview/share-device";
    /**
     *  设备离线帮助
     */
    public static final String DOOR_LOCK_DEVICE_OFFLINE = "/webview/docs/door-lock-with-camera/device-offline";
    public static final String DOOR_LOCK_OPERATION_LOGS = "/webview/devices/door-lock-with-camera/operation-logs";
    /**
     *  支付结果页面
     */
    public static final String PAYMENT_RESULT_PAGE = "pages/payIndex/payIndex?rc_result=";
    /**
     * Uses /app/device/share/img, not the hyphenated /app/device-share prefix.
     */
    public static final String DEVICE_SHARE_IMAGE = "/app/device/share/img";
    public static final String BIRD_RECOGNITION_STAT = "/app/bird-recognition/stat";
    public static final String TOOLS_SIM = "/tools/sim";
    public static final String ALARM_SETUP_TIP = "/app/alarm_setup/tip";
    public static final String MANUAL_CORRECT_AI_LABEL = "/app/manual/correct/ai_label";
    /**
     * Another unprefixed /device/ path, like DEVICE_PUSH.
     */
    public static final String DEVICE_GET_PUSH_RECORD = "/device/get_push_record";
}
