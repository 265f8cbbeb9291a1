/*
 * Adapts a ClientObserver's success and failure callbacks into RxResponse items pushed onto an Rx
 * emitter. Success wraps the item, while server errors and other errors both become failed
 * responses that carry only a text message. It only ever calls onNext, so nothing here completes
 * or errors the stream.
 */
package com.brirolin.module.device.info;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.appcommon.android.AppLogger;

import io.reactivex.ObservableEmitter;

public class DeviceInfoQueryCallback<T> extends ClientObserver<T> {

    private static final String TAG = DeviceInfoManager.LOG_PREFIX + "ServiceQueryCallback";
    /**
     * May be null; every callback checks it and its disposed state, and logs and drops the result
     * instead of emitting.
     */
    private final ObservableEmitter<RxResponse<T>> emitter;

    public DeviceInfoQueryCallback(ObservableEmitter<RxResponse<T>> emitter) {
        this.emitter = emitter;
    }

    @Override
    protected void onSuccess(T item) {
        AppLogger.log(TAG, "[query][onSuccess] item = " + item);
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(RxResponse.<T>createSuccess(item));
        } else {
            AppLogger.log(TAG, "[query][onSuccess] emitter invalid");
        }
    }

    @Override
    protected void onServerError(int errorCode, String errorInfo) {
        // The numeric code survives only inside this text: code 500 with info "busy" gives
        // "errorCode = 500 , errorInfo = busy".
        String msg = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
        AppLogger.log(TAG, "[query][onResponseError] " + msg);
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(RxResponse.<T>createFailed(msg));
        } else {
            AppLogger.log(TAG, "[query][onResponseError] emitter invalid");
        }
    }

    @Override
    protected void logError(String errorMsg) {
        AppLogger.log(TAG, "[query][onOtherError] " + errorMsg);
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(RxResponse.<T>createFailed(errorMsg));
        } else {
            AppLogger.log(TAG, "[query][onOtherError] emitter invalid");
        }
    }

}
