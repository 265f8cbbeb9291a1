/*
 * Fetches a device's password record from BizApiProvider and exposes it as an Observable of RxResponse
 * carrying a DeviceItem. query defers the work through Observable.create, so each subscription
 * issues a fresh request. queryDevicePassword checks the emitter and the id, sends the device_id
 * parameter, and maps each ClientObserver outcome to one RxResponse passed to onNext. On success,
 * the DeviceItem becomes the content.
 */
package com.brirolin.module.device.info.pwd;

import android.text.TextUtils;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import api.BizApiProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class DevicePasswordQueryServiceImpl implements DevicePasswordQueryService {

    public static final String logTag = "DeviceInfoManager#Password";

    private void queryDevicePassword(String deviceId, ObservableEmitter emitter) throws Exception {
        // Nothing is requested if the subscriber disposed before the work started.
        if (emitter == null || emitter.isDisposed()) {
            return;
        }

        // A null or empty id fails at once with the message "deviceId empty" and never reaches the
        // network.
        if (TextUtils.isEmpty(deviceId)) {
            RxResponse response = new RxResponse();
            response.isSuccess = false;
            response.errorMsg = "deviceId empty";
            emitter.onNext(response);
            return;
        }

        HashMap paramsMap = new HashMap<>();
        paramsMap.put("device_id", deviceId);

        TGLog.i(logTag, "[query] params = " + paramsMap);
        // Runs the call on the IO scheduler and hands results to the callbacks below on the
        // Android main thread.
        BizApiProvider.getBizApi().getDevicePassword(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {

                    @Override
                    public void logError(String msg) {

                        TGLog.i(logTag, "[query][onOtherError] " + msg);

                        // Checked again here, because the subscriber may have left while the
                        // request was in flight; in that case the result is dropped.
                        if (emitter != null && !emitter.isDisposed()) {

                            RxResponse response = new RxResponse();
                            response.isSuccess = false;
                            response.errorMsg = msg;
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onServerError(int errorCode, String errorInfo) {

                        // The code goes only into errorMsg: 500 with info x gives "errorCode = 500
                        // , errorInfo = x", and response.errorCode is not set here.
                        String msg = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        TGLog.i(logTag, "[query][onResponseError] " + msg);

                        if (emitter != null && !emitter.isDisposed()) {

                            RxResponse response = new RxResponse();
                            response.isSuccess = false;
                            response.errorMsg = msg;
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onSuccess(DeviceItem item) {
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
    public Observable<RxResponse<DeviceItem>> query(String deviceId) {
        return Observable.create(emitter -> queryDevicePassword(deviceId, emitter));
    }
}
