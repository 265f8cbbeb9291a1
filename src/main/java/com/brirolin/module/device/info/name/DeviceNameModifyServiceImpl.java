/*
 * Renames a device through BizApiProvider and reports the outcome as an Observable of RxResponse. request
 * wraps modifyDeviceName in Observable.create, so nothing is sent until subscription, and each
 * subscription sends its own request. modifyDeviceName checks the emitter and the device id,
 * builds the parameters, then subscribes an inline ClientObserver. Its three callbacks each turn
 * the server result into one RxResponse pushed with onNext.
 */
package com.brirolin.module.device.info.name;

import android.text.TextUtils;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.ChangeDeviceNameBean;
import api.BizApiProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class DeviceNameModifyServiceImpl implements DeviceNameModifyService {

    public static final String logTag = "DeviceInfoManager#NameModify";

    private void modifyDeviceName(String deviceId, String deviceName, ObservableEmitter emitter) throws Exception {
        // A disposed emitter means the subscriber has already left, so the request is skipped
        // entirely.
        if (emitter == null || emitter.isDisposed()) {
            return;
        }

        // A null or empty id is answered locally with a failed response and makes no network call.
        if (TextUtils.isEmpty(deviceId)) {
            RxResponse response = new RxResponse();
            response.isSuccess = false;
            response.errorMsg = "deviceId empty";
            emitter.onNext(response);
            return;
        }

        HashMap paramsMap = new HashMap<>();
        paramsMap.put("device_id", deviceId);
        // The name key is always sent: a null or empty name goes out as an empty string rather
        // than being left out.
        if (!TextUtils.isEmpty(deviceName)) {
            paramsMap.put("name", deviceName);
        } else {
            paramsMap.put("name", "");
        }

        TGLog.i(logTag, "[request] params = " + paramsMap);
        // subscribeOn moves the HTTP call onto the IO scheduler, and observeOn delivers its
        // results on the Android main thread, so the emitter is fed from the main thread.
        BizApiProvider.getBizApi().alterDeviceName(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ChangeDeviceNameBean>() {

                    @Override
                    public void logError(String msg) {

                        TGLog.i(logTag, "[query][onOtherError] " + msg);

                        if (emitter != null && !emitter.isDisposed()) {
                            RxResponse response = new RxResponse();
                            response.isSuccess = false;
                            response.errorMsg = msg;
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onServerError(int errorCode, String errorInfo) {

                        final String msg = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        TGLog.i(logTag, "[query][onResponseError] " + msg);

                        // errorCode is kept next to the formatted message so callers can branch on
                        // the server code without parsing text.
                        if (emitter != null && !emitter.isDisposed()) {
                            RxResponse response = new RxResponse();
                            response.isSuccess = false;
                            response.errorMsg = msg;
                            response.errorCode = errorCode;
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onSuccess(ChangeDeviceNameBean item) {
                        TGLog.i(logTag, "[query][onSuccess] item = " + item);

                        if (emitter != null && !emitter.isDisposed()) {
                            RxResponse response = new RxResponse();
                            response.isSuccess = true;
                            response.content = item;
                            emitter.onNext(response);
                        }
                    }
                });
    }

    @Override
    public Observable<RxResponse<ChangeDeviceNameBean>> request(String deviceId, String deviceName) {
        return Observable.create(emitter -> modifyDeviceName(deviceId, deviceName, emitter));
    }
}
