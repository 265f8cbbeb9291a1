/*
 * Bridges ClientObserver callbacks into an ObservableEmitter, turning each success, server error
 * or stream error into an RxResponse item. Only onNext is ever called on the emitter, so failures
 * reach downstream as items with isSuccess false rather than as Rx errors. Each callback skips
 * emitting once the emitter is disposed.
 */
package com.brirolin.core.backend.service.response;

import android.annotation.SuppressLint;

import com.brirolin.core.backend.service.http.ClientObserver;

import io.reactivex.ObservableEmitter;

public class ResponseObserver<K> extends ClientObserver<K> {
    private ObservableEmitter<RxResponse<K>> emitter;

    public ResponseObserver(ObservableEmitter<RxResponse<K>> emitter) {
        this.emitter = emitter;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onSuccess(K content) {
        if (emitter != null && !emitter.isDisposed()) {
            RxResponse<K> response = new RxResponse<>();
            response.isSuccess = true;
            response.content = content;
            emitter.onNext(response);
        }
    }

    @Override
    protected void onServerError(int errorCode, String errorInfo) {
        if (emitter != null && !emitter.isDisposed()) {
            RxResponse<K> response = new RxResponse<>();
            response.isSuccess = false;
            // The code is folded into the text and errorCode stays 0; for example, code 500 with
            // "busy" gives "500, busy".
            response.errorMsg = errorCode + ", " + errorInfo;
            emitter.onNext(response);
        }
    }

    @Override
    protected void logError(String error) {
        if (emitter != null && !emitter.isDisposed()) {
            RxResponse<K> response = new RxResponse<>();
            response.isSuccess = false;
            response.errorMsg = error;
            emitter.onNext(response);
        }
    }

    /**
     * The empty body replaces the base class's finish log, so finishing emits and logs nothing.
     */
    @Override
    protected void onFinish() {
    }
}
