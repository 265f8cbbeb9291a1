/*
 * Fetches a device's item record from the backend and exposes it as an Observable of RxResponse
 * wrappers. queryDeviceItem defers to fetchDeviceItem through Observable.create, so each
 * subscription starts its own request. Success and every failure path arrive as an onNext item
 * carrying isSuccess, so subscribers branch on that flag rather than on onError. The HTTP call
 * runs on the io scheduler, and its callbacks land on the Android main thread.
 */
package com.brirolin.module.device.info.pwd;

import android.text.TextUtils;

import api.BizApiProvider;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class DevicePasswordQueryImpl implements DevicePasswordQuery {
    private static final String TAG = "DeviceInfoManager#Password";

    /**
     * Checks input before any network work: a null or disposed emitter stops here, and a null or
     * empty uuid gives a failed response at once with no request. Disposing the subscriber does
     * not cancel the HTTP call; the isDisposed checks in each callback drop a late result instead.
     */
    private void fetchDeviceItem(String uuid, ObservableEmitter<RxResponse<DeviceItem>> emitter) throws Exception {
        if (null == emitter || emitter.isDisposed()) {
            return;
        }

        if (TextUtils.isEmpty(uuid)) {
            RxResponse<DeviceItem> rsp = new RxResponse<>();
            rsp.isSuccess = false;
            rsp.errorMsg = "deviceId empty";
            emitter.onNext(rsp);
            return;
        }

        // The backend receives the id under the key device_id, so uuid "abc" sends
        // {device_id=abc}.
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", uuid);

        AppLogger.log(TAG, "[query] params = " + params);

        BizApiProvider.getBizApi().getDevicePassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {
                    @Override
                    protected void onSuccess(DeviceItem content) {
                        AppLogger.log(TAG, "[query][onSuccess] item = " + content);

                        if (null == emitter || emitter.isDisposed()) {
                            return;
                        }

                        RxResponse<DeviceItem> rsp = new RxResponse<>();
                        rsp.isSuccess = true;
                        rsp.content = content;
                        emitter.onNext(rsp);
                    }

                    @Override
                    protected void onServerError(int errorCode, String errorInfo) {
                        // Server errors keep both code and text, so code 401 with info "denied"
                        // becomes "errorCode = 401 , errorInfo = denied".
                        String error = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        AppLogger.log(TAG, "[query][onResponseError] " + error);

                        if (null == emitter || emitter.isDisposed()) {
                            return;
                        }
                        RxResponse<DeviceItem> rsp = new RxResponse<>();
                        rsp.isSuccess = false;
                        rsp.errorMsg = error;
                        emitter.onNext(rsp);
                    }

                    @Override
                    protected void logError(String errorMsg) {
                        AppLogger.log(TAG, "[query][onOtherError] " + errorMsg);

                        if (null == emitter || emitter.isDisposed()) {
                            return;
                        }

                        RxResponse<DeviceItem> rsp = new RxResponse<>();
                        rsp.isSuccess = false;
                        rsp.errorMsg = errorMsg;
                        emitter.onNext(rsp);
                    }
                });
    }

    @Override
    public Observable<RxResponse<DeviceItem>> queryDeviceItem(String uuid) {
        return Observable.create(emitter -> fetchDeviceItem(uuid, emitter));
    }
}
