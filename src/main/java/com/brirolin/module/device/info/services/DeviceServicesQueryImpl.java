/*
 * Queries the backend for the service status of a list of devices and exposes the result as an
 * Observable. queryServiceStatus wraps subscribeServiceStatus in Observable.create, and
 * subscribeServiceStatus adapts the callback-style requestServiceStatus into RxResponse items on
 * the emitter. Success and failure both reach subscribers through onNext, with isSuccess telling
 * them apart. The request runs on the io scheduler, and its callbacks arrive on the main thread.
 */
package com.brirolin.module.device.info.services;

import api.BizApiProvider;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.DeviceServiceStatusBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class DeviceServicesQueryImpl implements DeviceServicesQuery {
    private static final String TAG = "DeviceInfoManager#Services";

    /**
     * A null or empty list is rejected at once through callback.onError, with no request made.
     * Every use of the callback is null-guarded, so with a null callback the result is only
     * logged.
     */
    private void requestServiceStatus(List<String> uuidList, DeviceServicesCallback callback) {
        if (null == uuidList || uuidList.size() < 1) {
            AppLogger.log(TAG, "[query] uuidList = EMPTY");
            if (null != callback) {
                callback.onError("uuidList = EMPTY");
            }
            return;
        }

        AppLogger.log(TAG, "[query] uuidList = " + uuidList);


        // The uuids are joined into one comma-terminated string under the key uuid, so [A, B]
        // becomes "A,B,".
        HashMap<String, String> params = new HashMap<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (String uuid : uuidList) {
            stringBuilder.append(uuid).append(",");
        }
        params.put("uuid", stringBuilder.toString());
        AppLogger.log(TAG, "[query] params = " + params);

        BizApiProvider.getBizApi().getDeviceServiceStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<HashMap<String, DeviceServiceStatusBean>>() {
                    @Override
                    protected void onSuccess(HashMap<String, DeviceServiceStatusBean> resp) {
                        AppLogger.log(TAG, "[query][onSuccess] resp = " + resp);
                        if (null != callback) {
                            callback.onSuccess(resp);
                        }
                    }

                    @Override
                    protected void onServerError(int errorCode, String errorInfo) {

                        // Server failures are reduced to one string, so code 500 with info "busy"
                        // gives "errorCode = 500 , errorInfo = busy".
                        String error = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        AppLogger.log(TAG, "[query][onResponseError] " + error);
                        if (null != callback) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    protected void logError(String errorMsg) {
                        AppLogger.log(TAG, "[query][onOtherError] " + errorMsg);
                        if (null != callback) {
                            callback.onError(errorMsg);
                        }
                    }
                });
    }

    /**
     * Turns the callback into emitter items. Each branch checks the emitter first because the
     * request may finish after the subscriber has disposed, and disposal does not stop the HTTP
     * call itself.
     */
    private void subscribeServiceStatus(List uuidList, ObservableEmitter<RxResponse<HashMap<String, DeviceServiceStatusBean>>> emitter) throws Exception {
        requestServiceStatus(uuidList, new DeviceServicesCallback() {
            @Override
            public void onSuccess(HashMap<String, DeviceServiceStatusBean> content) {
                if (null == emitter || emitter.isDisposed()) {
                    return;
                }

                RxResponse<HashMap<String, DeviceServiceStatusBean>> rsp = new RxResponse<>();
                rsp.content = content;
                rsp.isSuccess = true;
                emitter.onNext(rsp);
            }

            @Override
            public void onError(String errorMsg) {
                if (null == emitter || emitter.isDisposed()) {
                    return;
                }
                RxResponse<HashMap<String, DeviceServiceStatusBean>> rsp = new RxResponse<>();
                rsp.isSuccess = false;
                rsp.errorMsg = errorMsg;
                emitter.onNext(rsp);
            }
        });
    }

    @Override
    public Observable<RxResponse<HashMap<String, DeviceServiceStatusBean>>> queryServiceStatus(List<String> uuidList) {
        // Each subscription runs the lambda again and so sends a fresh request.
        return Observable.create(emitter -> subscribeServiceStatus(uuidList, emitter));
    }
}
