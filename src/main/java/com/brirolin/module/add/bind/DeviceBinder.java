/*
 * Binds a device to the current account by UUID through the backend bindDevice call and reports
 * the result to a BindCallback. getInstance returns a new binder each time. bindDevice validates
 * its input, builds the request map, runs the call on the IO scheduler and delivers success or
 * error on the Android main thread.
 */
package com.brirolin.module.add.bind;

import android.text.TextUtils;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.BindDeviceBean;

import app.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

@Deprecated
public class DeviceBinder {

    private static final String TAG = "DeviceBinding";
    /**
     * Error code for failures raised in the app itself, such as an empty UUID or errors the
     * observer reports through logError.
     */
    public static final int LOCAL_ERROR_CODE = -200;

    public interface BindCallback {
        void onSuccess(BindDeviceBean bindResult);

        void onError(int errorCode, String errorInfo);
    }

    private DeviceBinder() {

    }

    @Deprecated
    public static DeviceBinder getInstance() {
        return new DeviceBinder();
    }

    @Deprecated
    public void bindDevice(final String uuid, String addType, final BindCallback callback) {

        // A null callback throws at once, but an empty UUID is reported through the callback
        // synchronously, before any request is made.
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be NULL");
        }

        if (TextUtils.isEmpty(uuid)) {
            callback.onError(LOCAL_ERROR_CODE, "uuid is empty");
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uuid", uuid);

        // The add_type key is sent only when a type is given; bindDeviceByUuid passes null, so the
        // key is left out.
        if(!TextUtils.isEmpty(addType)) {
            map.put("add_type", addType);
        }

        AppLogger.log(TAG, "[request]: map = " + map);

        ApiClient.getService().bindDevice(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<BindDeviceBean>() {
                    @Override
                    protected void onSuccess(BindDeviceBean content) {
                        AppLogger.log(TAG, "[request] onSuccess: content = " + content);
                        callback.onSuccess(content);
                    }

                    @Override
                    protected void onServerError(int errorCode, String errorInfo) {
                        AppLogger.log(TAG, "[request] onResponseError: errorCode = " + errorCode + " , errorInfo = " + errorInfo);
                        callback.onError(errorCode, errorInfo);
                    }

                    // Failures without a server code are reported with LOCAL_ERROR_CODE and the
                    // observer's text.
                    @Override
                    protected void logError(String error) {
                        AppLogger.log(TAG, "[request] onOtherError: error = " + error);
                        callback.onError(LOCAL_ERROR_CODE, error);
                    }
                });
    }

    @Deprecated
    public void bindDeviceByUuid(final String uuid, final BindCallback callback) {
        bindDevice(uuid, null, callback);
    }
}
