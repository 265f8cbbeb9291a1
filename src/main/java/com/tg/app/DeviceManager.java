/*
 * Singleton entry point for device actions, each delegating to DeviceHelper after a guard. Actions
 * that take a uuid first pass validateUuid, which requires a logged-in session
 * (TgSdk.isInitialized) and a 12-character uuid, reporting failures through DeviceCallback with
 * codes 1 and 2. The scan methods check only the login state, while QR-code handling and the query
 * helpers skip the checks entirely.
 */
package com.tg.app;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.WifiHelper;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.AppGlobals;

public class DeviceManager {
    /**
     * 操作结果回调
     */
    public interface DeviceCallback {
        void onResult(boolean success, int errorCode, String message);
    }

    /**
     * Returns false and reports to a non-null callback: code 1 when no login has succeeded, code 2
     * when the uuid is empty or not exactly 12 characters. Example: "ABCDEF123456" passes; an
     * 11-character id fails with code 2.
     */
    private boolean validateUuid(String uuid, @NonNull DeviceCallback callback) {
        boolean result;
        if (!TgSdk.getInstance().isInitialized()) {
            if (callback != null) {
                callback.onResult(false, 1, "TGSdk::initSdk fail or no call");
            }
            result = false;
        } else if (StringUtil.isEmpty(uuid) || uuid.length() != 12) {
            if (callback != null) {
                callback.onResult(false, 2, "uuid invalid");
            }
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * @MethodName：bindDevice
     * @Description：添加设备，需要传递uuid
     * @param context 上下文
     * @param uuid 设备标识
     * @param callback 回调
     */
    public void bindDevice(@NonNull Context context, String uuid, DeviceCallback callback) {
        if (validateUuid(uuid, callback)) {
            // On success the callback is handed to DeviceHelper for the final result; on failure
            // validateUuid has already answered it.
            DeviceHelper.fetchDeviceForce(context, uuid, callback);
        }
    }

    /**
     * @MethodName：openDeviceMessage
     * @Description：打开设备消息，需要传递uuid
     * @param context 上下文
     * @param uuid 设备标识
     * @param deviceCallback 回调
     */
    public void openDeviceMessage(@NonNull Context context, String uuid, DeviceCallback deviceCallback) {
        if (validateUuid(uuid, deviceCallback)) {
            DeviceHelper.queryDeviceByUuid(context, uuid, deviceCallback);
        }
    }

    /**
     * @MethodName：add4gDevice
     * @Description：扫码添加4G设备，需要传递uuid
     * @param context 上下文
     * @param uuid 设备标识
     * @param callback 回调
     */
    public void add4gDevice(@NonNull Context context, String uuid, DeviceCallback callback) {
        if (validateUuid(uuid, callback)) {
            // Unlike bindDevice, the callback is used only for validation failures; it is not
            // passed on.
            DeviceHelper.openQrCodeAdd4g(context, uuid);
        }
    }

    /**
     * @MethodName：handleQrCode
     * @Description：处理二维码，四段式的二维码取第一段
     * @param qrCodeContent 二维码内容
     * @param callback 回调
     */
    public void handleQrCode(String qrCodeContent, @NonNull DeviceCallback callback) {
        // Content with exactly four newline-separated lines is reduced to its first line, e.g.
        // "A\nB\nC\nD" becomes "A"; any other line count is matched whole. There is no login check
        // here.
        String[] results = qrCodeContent.split("\n");
        if(results.length == 4){
            qrCodeContent = results[0];
        }
        DeviceHelper.matchDevice(qrCodeContent, callback);
    }

    /**
     * @MethodName：startScan
     * @Description：开始扫描
     * @param context 上下文
     * @param callback 回调
     */
    public void startScan(@NonNull Context context, DeviceCallback callback) {
        // Checks only the login state, not a uuid, and reports code 1 when it is missing.
        if (!TgSdk.getInstance().isInitialized()) {
            if (callback != null) {
                callback.onResult(false, 1, "TGSdk::initSdk fail or no call");
            }
        } else {
            DeviceHelper.openDeviceList(context);
        }
    }

    /**
     * @MethodName：stopScan
     * @Description：停止更新设备
     * @param context 上下文
     * @param callback 回调
     */
    public void stopScan(@NonNull Context context, DeviceCallback callback) {
        if (!TgSdk.getInstance().isInitialized()) {
            if (callback != null) {
                callback.onResult(false, 1, "TGSdk::initSdk fail or no call");
            }
        } else {
            DeviceHelper.openDeviceCenter(context);
        }
    }


    /**
     * 私有构造函数
     */
    private DeviceManager() {

    }

    /**
     * Holder idiom: the instance is created when getInstance first loads DeviceHolder, and JVM
     * class initialization makes that happen once.
     */
    private static class DeviceHolder {
        private static DeviceManager instance = new DeviceManager();
    }

    @NonNull
    public static DeviceManager getInstance() {
        return DeviceHolder.instance;
    }


    public @NonNull String getDeviceProperty(String uuid, String pname) {
        return DeviceHelper.getUserFilePath(uuid, pname);
    }

    public boolean isCameraOnline(Camera camera) {
        // Requires Wi-Fi on the device as well as a connected camera; the null check precedes
        // isConnected, so a null camera returns false.
        return WifiHelper.isWifiConnected(AppGlobals.getApplication()) && camera != null && camera.isConnected();
    }

    public Bitmap getThumbnail(@NonNull String uuid, @NonNull String pname, int width, int height) {
        return DeviceHelper.loadCachedBitmap(uuid, pname, width, height);
    }
}
