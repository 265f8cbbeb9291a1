/*
 * Adapts an RxJava stream of Response envelopes into callbacks that subclasses fill in. Each
 * non-null item is routed by its ok flag: 1 passes the data to onSuccess, and any other value
 * passes code and message to onServerError. A stream error is turned into text by
 * buildErrorMessage, through a formatter shared by every observer, and handed to logError, after
 * which onFinish runs. Normal completion runs onFinish alone.
 */
package com.brirolin.core.backend.service.http;

import android.text.TextUtils;

import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.environment.EnvironmentConfig;
import com.brirolin.core.data.structure.Response;
import com.tg.appcommon.android.AppLogger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import logging.Logger;

import retrofit2.HttpException;

public abstract class ClientObserver<T> implements Observer<Response<T>> {

    public static final String ERROR_PREFIX = "[Error] ";
    /**
     * Shared by all instances; when it is unset, messages fall back to the prefixed localized
     * message.
     */
    private static ErrorMessageFormatter errorParser;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Response<T> apiResponse) {
        // A null item is dropped, so neither onSuccess nor onServerError runs for it.
        if (apiResponse != null) {
            if (apiResponse.getOk() == 1) {
                onSuccess(apiResponse.getData());
            } else {
                onServerError(apiResponse.getCode(), apiResponse.getMsg());
            }
        }
    }

    public static void setErrorParser(ErrorMessageFormatter formatter) {
        errorParser = formatter;
    }


    @Override
    public void onError(Throwable e) {
        logError(getErrorMessage(e));
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    protected abstract void onSuccess(T content);

    protected String getErrorMessage(Throwable e) {
        return buildErrorMessage(e);
    }

    protected void onServerError(int errorCode, String errorInfo) {
        AppLogger.info("ClientObserver", "errorCode = " + errorCode + ", errorInfo" + errorInfo);
    }

    protected void logError(String error) {
        AppLogger.error("ClientObserver", "error = " + error);
    }

    protected void onFinish() {
        AppLogger.info("ClientObserver", "onFinish");
    }

    /**
     * Building the text has side effects for HTTP failures: a 401 goes to Logger, and any other
     * status triggers a fetch of the "api" remote config using the stored pre_sever_url value,
     * URL-encoded.
     */
    public static String buildErrorMessage(Throwable e) {
        String message;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            if (httpException.code() == 401) {
                Logger.log(0, "");
            } else {
                EnvironmentConfig.fetchRemoteConfig("api", StringUtil.urlEncode(SharedPrefsUtils.getStringOrNull(AppHolder.getApplication(), "pre_sever_url")));
            }
        }

        if (errorParser != null) {
            message = errorParser.formatError(e);
        } else {
            message = "";
        }

        // Example with no formatter and a throwable whose localized message is "timeout": the
        // result is "[Error] timeout".
        if (TextUtils.isEmpty(message)) {
            message = ERROR_PREFIX + e.getLocalizedMessage();
        }

        if (TextUtils.isEmpty(message)) {
            message = e.getMessage();
        }

        if (TextUtils.isEmpty(message)) {
            message = e.toString();
        }
        return message;
    }
}
