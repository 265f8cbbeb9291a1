/*
 * Renames a device through the biz API and reports the outcome as RxResponse items. changeName
 * wraps doChangeName in Observable.create, so nothing is sent until subscription. doChangeName
 * checks the emitter, rejects an empty deviceId without a network call, builds the parameter map,
 * and subscribes to the HTTP call with an anonymous ClientObserver that turns each callback into a
 * response. The emitter is never completed here.
 */
package com.brirolin.module.device.info.name;

import android.text.TextUtils;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.device.info.DeviceInfoManager;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.ChangeDeviceNameBean;

import api.BizApiProvider;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class DeviceNameApiImpl implements DeviceNameApi {

    private static final String TAG = DeviceInfoManager.LOG_PREFIX + "NameModify";

    /**
     * The emitter is a raw type, so responses are built untyped; an exception thrown here is
     * routed by Observable.create to the subscriber's onError.
     */
    private void doChangeName(String deviceId, String newName, ObservableEmitter emitter) throws Exception {
        // A null or already disposed emitter means nobody is listening, so the method does
        // nothing, not even log.
        if (emitter != null && !emitter.isDisposed()) {
            // A null or empty deviceId fails at once with only errorMsg set and no request made.
            if (TextUtils.isEmpty(deviceId)) {
                RxResponse response = new RxResponse();
                response.isSuccess = false;
                response.errorMsg = "deviceId empty";
                emitter.onNext(response);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("device_id", deviceId);
                // A null or empty name is sent as an empty string, so the name key is always
                // present in the request.
                if (!TextUtils.isEmpty(newName)) {
                    params.put("name", newName);
                } else {
                    params.put("name", "");
                }
                AppLogger.log(TAG, "[request] params = " + params);
                // The request runs on the io scheduler and its callbacks arrive on the Android
                // main thread, so emitter.onNext is called from the main thread.
                BizApiProvider.getBizApi()
                        .alterDeviceName(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ClientObserver<ChangeDeviceNameBean>() {
                            @Override
                            protected void onSuccess(ChangeDeviceNameBean content) {
                                AppLogger.log(TAG, "[query][onSuccess] item = " + content);
                                // Checked again because the subscriber may have disposed while the
                                // request was in flight; a late reply is then dropped without a
                                // log line.
                                if (emitter != null && !emitter.isDisposed()) {
                                    RxResponse response1 = new RxResponse();
                                    response1.isSuccess = true;
                                    response1.content = content;
                                    emitter.onNext(response1);
                                }
                            }

                            @Override
                            protected void onServerError(int errorCode, String errorInfo) {
                                String msg = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                                AppLogger.log(TAG, "[query][onResponseError] " + msg);
                                if (emitter != null && !emitter.isDisposed()) {
                                    RxResponse response1 = new RxResponse();
                                    response1.isSuccess = false;
                                    response1.errorMsg = msg;
                                    // Only server errors set errorCode; the logError path below
                                    // sets just the message.
                                    response1.errorCode = errorCode;
                                    emitter.onNext(response1);
                                }
                            }

                            @Override
                            protected void logError(String errorMsg) {
                                AppLogger.log(TAG, "[query][onOtherError] " + errorMsg);
                                if (emitter != null && !emitter.isDisposed()) {
                                    RxResponse response1 = new RxResponse();
                                    response1.isSuccess = false;
                                    response1.errorMsg = errorMsg;
                                    emitter.onNext(response1);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public Observable<RxResponse<ChangeDeviceNameBean>> changeName(String deviceId, String newName) {
        // Deferred: the lambda runs once per subscriber, so two subscriptions send two rename
        // requests.
        return Observable.create((emitter) -> {
            doChangeName(deviceId, newName, emitter);
        });
    }
}
