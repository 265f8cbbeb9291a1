/*
 * String keys shared by the socket module: event names carried over the persistent connection,
 * intent actions for connection lifecycle and event broadcasts, extra keys for their payloads, and
 * a log tag prefix.
 */
package com.brirolin.module.socket;

public class SocketEventConstants {

    public static final String EVENT_UNBIND = "unbind"; // 解绑

    public static final String EVENT_DEVICE_STATUS = "device_status"; // 设备上下线
    public static final String EVENT_DEVICE_UPDATE_STATUS = "device_update_status"; // 设备升级状态
    public static final String EVENT_APP_LOG_UPLOAD = "app_log_upload"; // APP 日志上传
    public static final String EVENT_ADD_DEVICE = "add_device"; // 添加分享码设备
    public static final String EVENT_ACCOUNT_STATUS = "account_status"; // 账号状态变更
    public static final String EVENT_DEVICE_SHARE = "device_share"; // 设备被分享
    public static final String EVENT_REMOTE_LOGIN = "remote_login"; // 远程登陆

    public static final String EVENT_DOORBELL = "doorbell";
    public static final String EVENT_WEBRTC = "webrtc";
    public static final String EVENT_DEVICE_OPEN = "DEVICE_OPEN";
    public static final String EVENT_DEVICE_SHUTDOWN = "DEVICE_SHUTDOWN";

    public static final String ACTION_SOCKET_CONNECTED = "ACTION_SOCKET_CONNCETED";
    /**
     * SocketIoDestroyReceiver compares incoming broadcasts against this action before stopping the
     * service.
     */
    public static final String ACTION_SOCKET_DESTROY = "com.brirolin.socket.io.SOCKET_DESTROY_ACTION";

    public static final String ACTION_SOCKET_EVENT = "com.brirolin.socket.io.SOCKET_EVENT";
    public static final String ACTION_SOCKET_EVENT_BROADCAST = "com.brirolin.socket.io.SOCKET_EVENT_ACTION";
    public static final String EXTRA_SOCKET_PARAM = "com.brirolin.socket.io.SOCKET_PARAM";
    public static final String EXTRA_KEY_DATA = "key_data";

    /**
     * Prepended to each class's log tag in this module, e.g. the prefix followed by
     * SocketIoDestroyReceiver.
     */
    public static final String TAG_PREFIX = "_PersistentConnection_";


}
