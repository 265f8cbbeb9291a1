/*
 * Runs a singleton Wi-Fi setup flow for a device. It joins the phone to the target network, or
 * uses it directly if already connected, then sends a UDP search on port 7997 to learn the
 * device's p2p id. It then opens a Cs2Camera session and sends a profile carrying a bind token.
 * The int field state gates every timer and callback, so whichever event comes first moves the
 * flow on and later ones do nothing. Callers set device info and the callback before connectWifi,
 * because setDeviceInfo installs the listener that startCs2Camera registers. Results reach
 * ConfigCallback as success, or as failure on a Wi-Fi timeout, repeated p2p drops or no reply to
 * the profile.
 */
package com.brirolin.module.add.configure;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.UDPDevice;
import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.WifiConnector;
import com.tg.appcommon.android.WifiStateCallback;
import com.tg.appcommon.android.WifiUtil;
import com.tg.data.media.OnICameraListener;
import com.tg.network.socket.UdpSocket;
import com.tg.network.socket.UdpWifiSocket;

class AddWifiDeviceHelper {
    private static final String TAG = "AddWifiDeviceHelper";
    /**
     * Private stages of the flow; the timeouts compare against these, so a late timer whose stage
     * has passed does nothing.
     */
    private static final int STATE_FAILED = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SEARCHING = 1;
    private static final int STATE_GETTING_WIFI_LIST = 2;
    private static final int STATE_CONNECTING = 3;
    private static final int STATE_SUCCESS = 4;

    /**
     * Public codes passed to ConfigCallback.onFailure; STATE_DONE shares its value (4) with the
     * private success stage.
     */
    public static final int STATE_DONE = AddWifiDeviceHelper.STATE_SUCCESS;
    public static final int STATE_P2P_FAIL = 5;
    public static final int STATE_CONFIG_FAIL = 6;

    private static final long TIMEOUT_MS = 200 * 1000L;
    /**
     * Time the phone gets to join the target network; after 40 seconds onWifiConnectTimeout fails
     * the flow if the stage is still IDLE.
     */
    private static final long WIFI_CONNECT_TIMEOUT_MS = 40 * 1000L;

    private String wifiSsid;
    private String wifiPassword;
    private String wifiKey;
    private String deviceId;
    private String devicePassword;
    private int userId;
    private String bindToken;

    /**
     * Fallback p2p id, used until setDeviceInfo supplies one or a UDP reply overwrites it; reset
     * restores it.
     */
    private String p2pId = "BRIROLIN-000500-CYEEJ";
    private Camera camera;
    private UdpSocket udpSocket;
    private int state = AddWifiDeviceHelper.STATE_IDLE;

    private final WifiConnector wifiConnector;

    private ConfigCallback configCallback;
    private OnICameraListener cameraListener;

    /**
     * Offline recovery alternates between a camera reconnect and a Wi-Fi rejoin, and the flow
     * fails on the fourth offline event; see handleStatusOffline.
     */
    private boolean reconnecting = false;
    private boolean connectAttempted = false;

    private long pendingTimeMs = 0L;

    public interface ConfigCallback {
        void onSuccess(String config);

        void onFailure(int code, String message);
    }

    /**
     * Installed as cameraListener by setDeviceInfo; it turns camera events into stage changes and
     * ConfigCallback calls.
     */
    private final OnICameraListener cameraEventListener = new OnICameraListener() {
        @Override
        public void receiveIOCtrlData(int sessionId, byte[] data) {
            AppLogger.log(TAG, "receiveIOCtrlData: type = " + sessionId);
            // Only IO-control type 32775 ends the flow with success; every other type is logged
            // and dropped.
            if (sessionId != 32775) {
                return;
            }
            AppLogger.log(TAG, "receiveIOCtrlData: IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_RESP");
            // Handled on the main thread, the same thread that runs the delayed timeout checks.
            ThreadPool.runOnMainThread(() -> onSetWifiResponse());
        }

        private void onSetWifiResponse() {
            if (camera instanceof Cs2Camera) {
                ((Cs2Camera) camera).disableLanSearch("123456");
            }
            if (configCallback == null) {
                return;
            }
            AppLogger.log(TAG, "receiveIOCtrlData: IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_RESP notify success");
            // Leaving CONNECTING before the callback turns the pending 3-second notifyConfigFailed
            // check into a no-op.
            state = AddWifiDeviceHelper.STATE_SUCCESS;
            wifiConnector.release(AppHolder.getApplication());

            String config = BindTokenHelper.buildResultMessage(deviceId,
                    devicePassword, String.valueOf(userId), bindToken);
            configCallback.onSuccess(config);
        }

        @Override
        public void receiveUpdateConnectStates(int state) {
            AppLogger.log(TAG, "receiveUpdateConnectStates state = "+state);
            // Status 2 counts as online and 8 or 3 as offline; other statuses are only logged.
            if (state == 2) {
                handleStatusOnline(state);
            } else if (state == 8
                    || state == 3) {
                handleStatusOffline(state);
            }
        }

        private void handleStatusOffline(int state) {
            AppLogger.log(TAG, "receiveUpdateConnectStates   === " + state
                    + ", isReConnect = " + reconnecting);
            // Trace: 1st offline calls camera.connect and sets reconnecting; 2nd rejoins Wi-Fi and
            // sets connectAttempted; 3rd reconnects the camera again; 4th finds both flags true
            // and fails with STATE_P2P_FAIL.
            if (!reconnecting) {
                if (camera != null) {
                    camera.connect();
                    reconnecting = true;
                }
            } else {
                if (connectAttempted) {
                    if (configCallback != null) {
                        wifiConnector.release(AppHolder.getApplication());
                        configCallback.onFailure(STATE_P2P_FAIL, "connect p2p fail");
                    }
                    return;
                }
                // Rejoining with the stored credentials restarts the search, or goes straight to
                // it if the phone is still on the target network.
                connectWifi(wifiSsid, wifiPassword, wifiKey);
                connectAttempted = true;
                reconnecting = false;
            }
        }

        private void handleStatusOnline(int state) {
            // CONNECTING marks that the profile was sent and is what notifyConfigFailed checks
            // for.
            AddWifiDeviceHelper.this.state = STATE_CONNECTING;
            // A token set through setBindToken is kept; otherwise one is generated here and is
            // later used in the success message.
            if (TextUtils.isEmpty(bindToken)) {
                bindToken = BindTokenHelper.createBindToken();
            }
            AppLogger.log(TAG, "bindToken = " + bindToken + ", userid = " + userId);
            if (camera != null) {
                camera.sendIOCtrl(32774,
                        AVIOCTRLDEFs.ProfileParam.packProfile(deviceId, devicePassword, userId, bindToken));
            }
            // If no reply of type 32775 arrives within 3 seconds, the flow fails with
            // STATE_CONFIG_FAIL; each online event posts another such check.
            ThreadPool.getMainHandler().postDelayed(() -> notifyConfigFailed(), 3000);
        }

        private void notifyConfigFailed() {
            if (AddWifiDeviceHelper.STATE_CONNECTING != state || configCallback == null) {
                return;
            }

            wifiConnector.release(AppHolder.getApplication());
            configCallback.onFailure(STATE_CONFIG_FAIL, "config device network fail");
        }
    };

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that construction happen once.
     */
    private static final class SingletonHolder {
        private static final AddWifiDeviceHelper INSTANCE = new AddWifiDeviceHelper();
    }

    public static AddWifiDeviceHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 配网入口
     *
     * @param wifiSsid       ssid
     * @param wifiPassword   密码
     * @param wifiKey        密钥
     * @param deviceId       did
     * @param devicePassword 设备密码
     * @param p2pId          p2pId
     * @param callback       配网回调
     */
    @Deprecated
    public static void start(int userId, String wifiSsid, String wifiPassword, String wifiKey, String deviceId, String devicePassword, String p2pId, ConfigCallback callback) {
        // Device info goes first because it installs the camera listener that the later connection
        // registers.
        getInstance().setDeviceInfo(deviceId, devicePassword, p2pId, userId);
        getInstance().setConfigCallback(callback);
        getInstance().connectWifi(wifiSsid, wifiPassword, wifiKey);
    }


    /**
     * cs2使用
     */
    private void initSearch() {
        AppLogger.log(TAG, "initSearch udpSocket = " + udpSocket);
        // The socket and its device listener are created once and reused by later searches.
        if (null == udpSocket) {
            udpSocket = new UdpWifiSocket(AppHolder.getApplication());
            udpSocket.setPort(7997);
            udpSocket.setDeviceListener(device -> {
                onUdpDeviceFound(device);
            });
        }
        search();
    }

    private void onUdpDeviceFound(UDPDevice device) {
        // A replying device's p2pid replaces the default or configured one; the socket is stopped
        // so no further replies are handled.
        p2pId = device.p2pid;
        AppLogger.log(TAG, "OnReceiveUDPSocketLister p2pid = " + p2pId);
        AppLogger.log(TAG, "OnReceiveUDPSocketLister device = " + JSON.toJSONString(device));
        AppLogger.log(TAG, "OnReceiveUDPSocketLister mState = " + state);
        stopUdpSocket();
        if (camera != null) {
            camera.p2pid = device.p2pid;
        }
        ThreadPool.runOnMainThread(()-> startCs2CameraAfterDeviceFound());
    }

    private void stopUdpSocket() {
        if (udpSocket != null) {
            udpSocket.stop();
        }
    }

    private void search() {
        AppLogger.log(TAG, "search: " + state);

        // While already SEARCHING, repeat calls neither restart the socket nor post another
        // timeout.
        if (state != STATE_SEARCHING) {
            state = STATE_SEARCHING;
            udpSocket.startSocket();
            udpSocket.sendSearch();
            // After 3 seconds without a reply, onSearchTimeout connects with whatever p2pId is
            // current.
            ThreadPool.postMainDelayed(() -> onSearchTimeout(),
                    3000L);
        }
    }

    private void startCs2CameraAfterDeviceFound() {
        // The UDP reply and the search timeout both end here; the first one moves the stage to
        // GETTING_WIFI_LIST, so the second is ignored.
        if (state == STATE_SEARCHING) {
            startCs2Camera();
        }
    }

    private void startCs2Camera() {
        state = STATE_GETTING_WIFI_LIST;
        // The previous camera is unhooked and disconnected before being replaced, so its events no
        // longer reach the listener.
        releaseCamera();
        camera = new Cs2Camera(wifiSsid, p2pId, "icam365", "12345");
        AppLogger.log(TAG, "Cs2Camera getWifiListFormCS2 " + wifiSsid + "  ->>> :" + p2pId);
        // Registers whatever cameraListener holds, set by setDeviceInfo or setCameraListener.
        camera.registerICameraListener(cameraListener);
        camera.enableLanSearch();
        camera.connect();
    }

    /** Stops listening to the current camera, if any, and disconnects it. */
    private void releaseCamera() {
        if (camera != null) {
            if (cameraListener != null) {
                camera.unregisterICameraListener(cameraListener);
            }
            camera.disconnect();
        }
    }

    /**
     * Runs once, through the holder; the connector is initialised with the Application context.
     */
    private AddWifiDeviceHelper() {
        wifiConnector = new WifiConnector();
        registerWifiListener();
    }

    private void registerWifiListener() {
        wifiConnector.init(AppHolder.getApplication());
        wifiConnector.addListener(new WifiStateCallback.Listener() {
            @Override
            public void onWifiListChanged() {
                AppLogger.log(TAG, "onWifiListChanged");
            }

            @Override
            public void onConnected() {
                AppLogger.log(TAG, "onWifiConnected");
                onWifiConnected();
            }

            @Override
            public void onUnavailable() {
                AppLogger.log(TAG, "onUnavailable");
            }
        });
    }

    private void onWifiConnectTimeout() {
        // A successful join moves the stage to SEARCHING through initSearch, so this timeout acts
        // only while the join is still pending; it reports the STATE_DONE code.
        if (state == STATE_IDLE) {
            state = STATE_FAILED;
            if (configCallback != null) {
                wifiConnector.release(AppHolder.getApplication());
                configCallback.onFailure(STATE_DONE, "connect wifi fail");
            }
        }
    }

    private void onWifiConnected() {
        // Android returns the SSID wrapped in double quotes, so the quotes are stripped before
        // comparing with the requested name.
        String SSID = ((WifiManager) AppHolder.getApplication()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getSSID().replace("\"", "");
        AppLogger.log(TAG, "wifiConnected wifi = " + SSID);
        // Connections to any other network are ignored, and the timeout keeps running.
        if (TextUtils.isEmpty(SSID) || !SSID.equals(wifiSsid)) {
            return;
        }
        initSearch();
    }

    private void onSearchTimeout() {
        if (state == STATE_SEARCHING) {
            AppLogger.log(TAG, "search getWifiListFormCS2 mState = " + state);
            startCs2Camera();
        }
    }

    /**
     * 释放资源
     */
    public void reset() {
        // The stage, userId and Wi-Fi credentials are left as they are; only device, camera and
        // callback data are cleared.
        releaseCamera();
        reconnecting = false;
        connectAttempted = false;
        deviceId = null;
        devicePassword = null;
        camera = null;
        bindToken = null;
        pendingTimeMs = 0L;
        p2pId = "BRIROLIN-000500-CYEEJ";
        cameraListener = null;
        configCallback = null;
        // Errors from stopping the socket are swallowed so that reset always finishes.
        try {
            stopUdpSocket();
        } catch (Throwable ignored) {
        }
    }

    /**
     * 连接wifi
     */
    public void connectWifi(String wifi, String wifiPassword,
                               String wifiKey) {
        this.wifiKey = wifiKey;
        this.wifiPassword = wifiPassword;
        registerWifiListener();
        String curWifi = ((WifiManager) AppHolder.getApplication()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getSSID().replace("\"", "");
        AppLogger.log(TAG, "connectWifi: curWifi = " + curWifi + ", wifi = " + wifi);
        this.wifiSsid = wifi;

        // Already on the target network: the join and its timeout are skipped and the search
        // starts at once.
        if (!TextUtils.isEmpty(curWifi) && TextUtils.equals(curWifi, wifiSsid)) {
            AppLogger.log(TAG, "initSearch");
            initSearch();
        } else {
            AppLogger.log(TAG, "connectWifi: should add wifi");
            // IDLE lets the 40-second timeout fail the flow if onWifiConnected never sees the
            // target SSID.
            state = STATE_IDLE;
            // The cipher join is used only when both password and key are present; otherwise the
            // network is joined as open, without a password.
            if (!TextUtils.isEmpty(wifiPassword) && !TextUtils.isEmpty(wifiKey)) {
                // connectWithCipher
                AccessPointScannerHolder.getScanner().connectWifi(wifi, wifiPassword, AppHolder.getApplication(),
                        true, WifiUtil.getCipherType(wifiKey));
            } else {
                // connectOpen
                AccessPointScannerHolder.getScanner().connectWifiWithoutPassword(wifi, null, AppHolder.getApplication(), true);
            }
            ThreadPool.postMainDelayed(() -> onWifiConnectTimeout(),
                    WIFI_CONNECT_TIMEOUT_MS);
        }
    }

    /**
     * 设置设备信息
     * @param did   设备id
     * @param devicePassword    设备密码
     * @param p2pid 设备p2pid
     */
    public void setDeviceInfo(String did, String devicePassword, String p2pid,
                                     int userId) {
        this.deviceId = did;
        this.devicePassword = devicePassword;
        this.userId = userId;
        // An empty or null p2pid falls back to the default id.
        if (!TextUtils.isEmpty(p2pid)) {
            p2pId = p2pid;
        } else {
            p2pId = "BRIROLIN-000500-CYEEJ";
        }
        setCameraListener(cameraEventListener);
    }

    /**
     * Optional; if unset, handleStatusOnline generates a token.
     */
    public void setBindToken(String bindToken) {
        this.bindToken = bindToken;
    }

    public void setCameraListener(OnICameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setConfigCallback(ConfigCallback callback) {
        this.configCallback = callback;
    }
}
