/*
 * Looks up a device's type from the backend by UUID and reports the outcome through the
 * DeviceTypeCallback methods. queryDeviceType checks its inputs synchronously, then sends the
 * request on the RxJava IO scheduler and delivers the result on the Android main thread. A reply
 * with a non-empty device type counts as success. A server error code of 400 is reported as a
 * missing device. Every other outcome goes to onError, with either the server's code or one of the
 * negative constants defined here.
 */
package com.tg.app.activity.device.binding;

import android.text.TextUtils;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.tg.appcommon.android.AppLogger;

import java.util.HashMap;
import java.util.Map;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DeviceTypeQuery2 {
    private static final String LOG_TAG = "DeviceTypeQuery";

    /**
     * Results from the request arrive on the main thread, but an empty UUID triggers onError at
     * once on the caller's thread.
     */
    public interface DeviceTypeCallback {
        void onDeviceNotFound();

        void onError(int errorCode, String errorMessage);

        void onSuccess(DeviceTypeBean deviceTypeBean);
    }

    /**
     * Returns a new instance on every call, so queries share no state.
     */
    public static DeviceTypeQuery2 getInstance() {
        return new DeviceTypeQuery2();
    }

    public void queryDeviceType(String deviceUuid, DeviceTypeCallback callback) {
        // A null callback throws before any request is made, because there would be nowhere to
        // send the result.
        if (callback == null) {
            throw new IllegalArgumentException("Callback callback must not be NULL");
        }
        if (TextUtils.isEmpty(deviceUuid)) {
            callback.onError(ERROR_GENERAL, "uuid is empty");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", deviceUuid);
        BizApiProvider.getBizApi().getDeviceType(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceTypeBean>() {
                    @Override
                    protected void onSuccess(DeviceTypeBean deviceTypeBean) {
                        // A null bean is treated like an empty type, so it ends in
                        // ERROR_DEVICE_TYPE_EMPTY rather than onSuccess.
                        String deviceType = deviceTypeBean != null ? deviceTypeBean.getDevice_type() : "";
                        AppLogger.log(LOG_TAG, "onSuccess: deviceType = " + deviceType);
                        if (!TextUtils.isEmpty(deviceType)) {
                            callback.onSuccess(deviceTypeBean);
                        } else {
                            callback.onError(ERROR_DEVICE_TYPE_EMPTY, "device type is empty");
                        }
                    }

                    @Override
                    protected void onServerError(int errorCode, String errorMsg) {
                        AppLogger.log(LOG_TAG, "onResponseError: errorCode = " + errorCode + " , errorInfo = " + errorMsg);
                        // Only 400 becomes onDeviceNotFound; any other server code is passed to
                        // onError unchanged.
                        if (errorCode == 400) {
                            callback.onDeviceNotFound();
                        } else {
                            callback.onError(errorCode, errorMsg);
                        }
                    }

                    @Override
                    protected void logError(String errorMsg) {
                        AppLogger.log(LOG_TAG, "onOtherError: error = " + errorMsg);
                        // Failures reported here carry no code of their own, so ERROR_GENERAL is
                        // used.
                        callback.onError(ERROR_GENERAL, errorMsg);
                    }
                });
    }

    /**
     * 设备类型是空
     */
    public static final int ERROR_DEVICE_TYPE_EMPTY = -100;
    /**
     * 其他错误
     */
    public static final int ERROR_GENERAL = -200;

    private DeviceTypeQuery2() {
    }
}
