/*
 * Adapts ClientObserver callbacks to an RxJava emitter. Each of the three outcomes is wrapped as
 * an RxResponse and pushed with onNext, so subscribers receive failures as items rather than
 * through onError. The emitter is fixed at construction. Once it is null or disposed, every
 * callback only logs and drops its result.
 */
package com.brirolin.module.device.info;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.appcommon.android.TGLog;

import io.reactivex.ObservableEmitter;

public class RxServiceQueryCallback<T> extends ClientObserver<T> {

    public static final String logTag = "DeviceInfoManager#ServiceQueryCallback";

    public final ObservableEmitter<RxResponse<T>> emitter;
    public RxServiceQueryCallback(ObservableEmitter<RxResponse<T>> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void logError(String msg) {
        TGLog.i(logTag, "[query][onOtherError] " + msg);
        if (emitter == null || emitter.isDisposed()) {
            TGLog.i(logTag, "[query][onOtherError] emitter invalid");
            return;
        }
        emitter.onNext(RxResponse.createFailed(msg));
    }

    @Override
    public void onServerError(int errorCode, String errorInfo) {
        // Folds both error parts into one text: code 404 with info "not found" becomes "errorCode
        // = 404 , errorInfo = not found".
        final String msg = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
        TGLog.i(logTag, "[query][onResponseError] " + msg);
        if (emitter == null || emitter.isDisposed()) {
            TGLog.i(logTag, "[query][onResponseError] emitter invalid");
            return;
        }
        emitter.onNext(RxResponse.createFailed(msg));
    }

    @Override
    public void onSuccess(T item) {
        TGLog.i(logTag, "[query][onSuccess] item = " + item);
        if (emitter == null || emitter.isDisposed()) {
            TGLog.i(logTag, "[query][onSuccess] emitter invalid");
            return;
        }
        emitter.onNext(RxResponse.createSuccess(item));
    }
}
