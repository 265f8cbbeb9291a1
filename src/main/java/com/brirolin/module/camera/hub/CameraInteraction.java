/*
 * Wraps one cached Camera for one Device, tracks a lifecycle state, passes camera callbacks on to
 * registered listeners and retries failed connections through a RetryPolicy. The constructor
 * checks the device, takes the camera from CameraHub.createCamera and registers one internal
 * listener. Both of that listener's callbacks are dropped after destroy(); otherwise they reach
 * the listeners and are then handled here. Status codes drive the behaviour: "connected" and
 * "session resume" reset the policy, "wrong password" refetches the device and resends its
 * password, and most other codes schedule a retry on a main-thread Handler. Retries happen only
 * between a connect and the next disconnect().
 */
package com.brirolin.module.camera.hub;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.core.data.structure.Device;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.media.OnICameraListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import api.DeviceApi;
import retry.NoopRetryPolicy;
import retry.RetryPolicy;

/**
 * 裹挟了底层的Camera 实体对象，实现状态的管理、手动重连机制、连接状态回调结果整理（连接错误重置机制）
 */
@Deprecated
public class CameraInteraction {
    private static final String TAG = "CameraInteraction";
    private final Camera camera;
    /**
     * These are instance fields, not constants; of them only STATE_DESTROYED is ever checked, by
     * the internal listener.
     */
    private int STATE_CREATED = 0, STATE_RESUMED = 1, STATE_PAUSED = 2, STATE_DESTROYED = 3;
    /**
     * Set by create, pause, resume and destroy; only the destroyed value changes behaviour, by
     * making both callbacks return early.
     */
    protected int state = STATE_CREATED;
    private final Device device;
    private final OnICameraListener cameraListener;
    private final List<OnICameraListener> listeners = new ArrayList<>();
    /**
     * Retries are posted here, so they run on the main thread; removeCallbacksAndMessages(null)
     * cancels every pending retry at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts as a NoopRetryPolicy; setReconnectionStrategy may put null here, which is why every
     * use checks for null first.
     */
    private RetryPolicy reconnectStrategy = new NoopRetryPolicy();
    /**
     * This becomes true only inside connect and false only in disconnect(). Automatic retries and
     * the reconnect in resume() both depend on it.
     */
    private boolean connectCalled = false;
    /**
     * When false, failure statuses schedule no retry, but reconnect() and resume() still connect.
     */
    private boolean autoConnect = true;
    /**
     * When false, status 1025 is dropped before it reaches listeners or the retry logic.
     */
    private boolean mediaTransport = true;

    @Deprecated
    public CameraInteraction(Device device) {
        if (device == null) {
            throw new IllegalArgumentException("device is null");
        }
        if (TextUtils.isEmpty(device.getUuid())) {
            throw new IllegalArgumentException("device uuid is empty");
        }
        if (device.getId() <= 0) {
            throw new IllegalArgumentException("device id error : " + device.getId());
        }
        this.device = device;
        camera = CameraHub.getInstance().createCamera(device);
        if (camera == null) {
            throw new IllegalArgumentException("Failed to create camera, please check device info !");
        }

        AppLogger.debug(TAG, "[newInstance] device = " + device);
        AppLogger.debug(TAG, "[newInstance] camera = " + camera);

        cameraListener = new OnICameraListener() {
            @Override
            public void receiveIOCtrlData(int type, byte[] data) {
                AppLogger.debugFormat(TAG, "[receiveIOCtrlData] type = %x", type);
                if (state == STATE_DESTROYED) {
                    AppLogger.debug(TAG, "[receiveIOCtrlData] destroy, ignore.");
                    return;
                }
                for (OnICameraListener listener : listeners) {
                    listener.receiveIOCtrlData(type, data);
                }
                // Listeners see each IO control message before the local error handling runs.
                handleCameraIoCommand(type, data);
            }

            @Override
            public void receiveUpdateConnectStates(int status) {
                AppLogger.debugFormat(TAG, "[receiveUpdateConnectStates] %d", status);
                if (state == STATE_DESTROYED) {
                    AppLogger.debug(TAG, "[receiveUpdateConnectStates] destroy, ignore.");
                    return;
                }
                handleCameraConnectStatusUpdate(status);
            }
        };
        camera.registerICameraListener(cameraListener);
    }

    /**
     * On success the server record is copied into the shared device, LAN search is disabled with
     * the new password, the uid is set again and the password is resent. A failed response or
     * error is only logged.
     */
    private void refreshDevicePassword() {
        AppLogger.debug(TAG, "[refreshDevicePassword] ");
        //密码重置、需要拿到最新的密码后重新赋值下
        DeviceApi.getDeviceById(device.getId()).subscribe(new Observer<RxResponse<Device>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RxResponse<Device> response) {
                if (response != null && response.isSuccess && response.content != null) {
                    AppLogger.debug(TAG, "[refreshDevicePassword][onNext] before after update = " + device);
                    device.copy(response.content);
                    AppLogger.debug(TAG, "[refreshDevicePassword][onNext] device after update = " + device);
                    AppLogger.debug(TAG, "[refreshDevicePassword][onNext] re-send password to camera");
                    camera.disableLanSearch(device.getPassword());
                    camera.uid = device.getUuid();
                    camera.reSendPwd();
                } else {
                    AppLogger.debug(TAG, "[refreshDevicePassword][onNext] failed to request password.");
                    if (response != null) {
                       AppLogger.debug(TAG, "[refreshDevicePassword][onNext] error: " + response.errorMsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.debug(TAG, "[refreshDevicePassword][onError] error: " + Log.getStackTraceString(e));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 设备控制指令的处理，目前有错误回复和错误码处理
     */
    private void handleCameraIoCommand(int type, byte[] data) {
        AppLogger.debugFormat(TAG, "[handleCameraIoCommand]  %x", type);
        // type 1: error response
        if (1 == type) {
            // Type 1 is parsed as an ErrorResp and only logged; every other type is ignored here.
            AVIOCTRLDEFs.ErrorResp resp = new AVIOCTRLDEFs.ErrorResp(data);
            AppLogger.debugFormat(TAG, "[handleCameraIoCommand] [ERROR] cmd %x", resp.cmd);
            AppLogger.debug(TAG, "[handleCameraIoCommand] [ERROR] err " + resp.err);
        }
    }

    /**
     * Only logs a readable name for each status code and has no other effect.
     */
    private static void logConnectState(int status) {
        switch (status) {
            case 1:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== CONNECTION_STATE_CONNECTING");
                break;
            case 2:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== CONNECTION_STATE_CONNECTED");
                break;
            case 3:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== CONNECTION_STATE_DISCONNECTED");
                break;
            case 6:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== CONNECTION_STATE_TIMEOUT");
                break;
            case 5:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== CONNECTION_STATE_WRONG_PASSWORD");
                break;
            case 4:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== CONNECTION_STATE_UNKNOWN_DEVICE");
                break;
            case 7:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== CONNECTION_STATE_UNSUPPORTED");
                break;
            case 8:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== CONNECTION_STATE_CONNECT_FAILED");
                break;
            case 0:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== CONNECTION_STATE_NONE");
                break;
            case 1025:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== SESSION_TIME_OUT");
                break;
            case 1030:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== SESSION_TIME_OUT_FIXED");
                break;
            case 13:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== CONNECTION_STATE_SESSION_CLOSED_TIMEOUT");
                break;
            case 9:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== CONNECTION_STATE_SESSION_TIMEOUT");
                break;
            case 10:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== CONNECTION_STATE_SESSION_CONNECTED");
                break;
            default:
                AppLogger.debug(TAG, "[receiveUpdateConnectStates] ============== UNKNOWN_STATUS = " + status);
                break;
        }
    }

    /**
     * With actively true on a connected camera, a status 2 is sent through the internal listener
     * instead of reconnecting, so listeners hear "connected" and the policy is reset. Retries pass
     * false and so always call camera.connect.
     */
    private void connect(boolean actively) {
        connectCalled = true;
        //check connect or start session
        AppLogger.debug(TAG, "[connect]");
        if (actively && camera.isConnected()) {
            AppLogger.debug(TAG, "[connect] already connected before, notify");
            // already connected: report the connected state to the listeners
            cameraListener.receiveUpdateConnectStates(2);
        } else {
            AppLogger.debug(TAG, "[connect] call connect ...");
            camera.connect();
        }
    }

    private void handleCameraConnectStatusUpdate(int status) {
        logConnectState(status);
        // Example: after setTransportMedia(false), a 1025 stops here and neither reaches listeners
        // nor schedules a retry.
        if (!mediaTransport && status == 1025) {
            AppLogger.debug(TAG, "[handleCameraConnectStatusUpdate] ignore SESSION_TIME_OUT , because not media transport.");
            return;
        }
        // Listeners get every status first, including ones that then schedule a retry.
        for (OnICameraListener listener : listeners) {
            listener.receiveUpdateConnectStates(status);
        }
        switch (status) {
            case 1:
                //connecting
                AppLogger.debug(TAG, "[handleCameraConnectStatusUpdate] still connecting ...");
                break;
            case 2:
                //connected
                AppLogger.debug(TAG, "[handleCameraConnectStatusUpdate] successful connected ...");
                if (reconnectStrategy != null) {
                    reconnectStrategy.reset();
                }
                break;
            case 5:
                //wrong password try to refresh immediately
                AppLogger.debug(TAG, "[handleCameraConnectStatusUpdate] wrong password ...");
                refreshDevicePassword();
                break;
            case 1030:
                //session resume
                AppLogger.debug(TAG, "[handleCameraConnectStatusUpdate] session resume again");
                if (reconnectStrategy != null) {
                    reconnectStrategy.reset();
                }
                //notify it
                for (OnICameraListener listener : listeners) {
                    listener.receiveUpdateConnectStates(2);
                }
                break;
            // Every status other than 1, 2, 5 and 1030 lands here, including 0, 3, 6 and 1025.
            // Example: after connect a status 6 arrives and attempt() returns true with 2000 ms.
            // Pending retries are cleared and retryConnect runs 2000 ms later.
            default:
                if (!connectCalled) {
                    AppLogger.debug(TAG, "[handleCameraConnectStatusUpdate][Need-Retry] user not call connect() before.");
                    return;
                }
                if (!autoConnect) {
                    AppLogger.debug(TAG, "[handleCameraConnectStatusUpdate][Need-Retry] autoConnect is disabled.");
                    return;
                }
                if (reconnectStrategy == null) {
                    AppLogger.debug(TAG, "[handleCameraConnectStatusUpdate][Need-Retry] strategy is null.");
                    return;
                }
                if (reconnectStrategy.attempt()) {
                    AppLogger.debug(TAG, "[handleCameraConnectStatusUpdate][Retry] retry in " + reconnectStrategy.getTimeoutMillis() + " ms");
                    // Clearing first keeps at most one retry pending, so bursts of failure
                    // statuses do not stack retries.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(CameraInteraction.this::retryConnect, reconnectStrategy.getTimeoutMillis());
                } else {
                    AppLogger.debug(TAG, "[handleCameraConnectStatusUpdate][Retry] no more retry told by strategy. " + reconnectStrategy);
                }
                break;
        }
    }

    @Deprecated
    public void addListener(OnICameraListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Deprecated
    public void create() {
        AppLogger.debug(TAG, "[create] " + this);
        state = STATE_CREATED;
    }

    @Deprecated
    public void send(int type, byte[] data) {
        // When the camera is not connected, the message is dropped and only logged.
        if (camera.isConnected()) {
            AppLogger.debug(TAG, "[send] ");
            camera.sendIOCtrl(type, data);
        } else {
            AppLogger.debug(TAG, "[send] not connected.");
        }
    }

    @Deprecated
    public void pause() {
        AppLogger.debug(TAG, "[pause] " + this);
        state = STATE_PAUSED;
    }

    @Deprecated
    public void disconnect() {
        // Clearing the flag stops later failure statuses from scheduling retries and keeps
        // resume() from reconnecting.
        connectCalled = false;
        camera.disconnect();
    }

    @Deprecated
    public void reconnect() {
        // Resets the policy before an active connect, so a retry budget used up earlier is
        // available again.
        if (reconnectStrategy != null) {
            reconnectStrategy.reset();
        }
        connect(true);
    }

    @Deprecated
    public void setTransportMedia(boolean mediaTransport) {
        AppLogger.debug(TAG, "[setTransportMedia] " + mediaTransport);
        this.mediaTransport = mediaTransport;
    }

    @Deprecated
    public void removeListener(OnICameraListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Deprecated
    public void destroy() {
        AppLogger.debug(TAG, "[destroy] " + this);
        state = STATE_DESTROYED;
        if (reconnectStrategy != null) {
            reconnectStrategy.destroy();
        }
        handler.removeCallbacksAndMessages(null);
        camera.unregisterICameraListener(cameraListener);
        camera.disconnect();
    }

    @Deprecated
    public void setAutoConnect(boolean autoConnect) {
        AppLogger.debug(TAG, "[setAutoConnect] " + autoConnect);
        this.autoConnect = autoConnect;
    }

    /**
     * This reconnects only if connect has run since the last disconnect(), via reconnect() or a
     * retry.
     */
    @Deprecated
    public void resume() {
        AppLogger.debug(TAG, "[resume] connectCalled = " + connectCalled + " , instance = " + this);
        state = STATE_RESUMED;
        if (connectCalled) {
            connect(true);
        }
    }

    @Deprecated
    public void setReconnectionStrategy(RetryPolicy reconnectStrategy) {
        AppLogger.debug(TAG, "[setReconnectionStrategy] " + reconnectStrategy);
        this.reconnectStrategy = reconnectStrategy;
    }

    private void retryConnect() {
        // Passes false so camera.connect runs even if the camera reports itself as connected.
        connect(false);
    }

    @Deprecated
    public Device getDevice() {
        return device;
    }

    @Deprecated
    public RetryPolicy getReconnectionStrategy() {
        return reconnectStrategy;
    }

    @Deprecated
    public Camera getCamera() {
        return camera;
    }

    @Deprecated
    public boolean isConnected() {
        return camera.isConnected();
    }

}
