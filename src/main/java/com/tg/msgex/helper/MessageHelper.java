/*
 * Wraps two deprecated server calls, the alert filter list and the alarm message query, and hands
 * their outcome to a caller's ResultCallback. Each method builds its request and runs it with
 * RxJava on the io scheduler. Results are observed on the Android main thread, so every callback
 * method runs there. An anonymous ClientObserver per call lets the ClientObserver default run
 * first in the error and finish hooks and then forwards the event to the callback. Server errors
 * keep their own code, errors passed to logError get -999, and a successful result is passed on as
 * received.
 */
package com.tg.msgex.helper;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.AlertMessageFilterBean;
import com.tg.data.http.entity.MessageDataBean;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class MessageHelper {

    /**
     * Load alert message filters from server
     * @param uuid Value of the uuid parameter
     * @param callback Callback
     */
    @Deprecated
    public static void loadAlertFilters(String uuid, @NonNull ResultCallback<List<AlertMessageFilterBean>> callback) {
        // The filter query sends the uuid as its only parameter; a null uuid goes into the map as
        // it is.
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);

        BizApiProvider.getBizApi()
                .getAlarmMessageFilter(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<AlertMessageFilterBean>>() {
                    @Override
                    protected void onServerError(int code, String message) {
                        super.onServerError(code, message);
                        callback.onError(code, message);
                    }

                    @Override
                    protected void logError(String msg) {
                        super.logError(msg);
                        // Errors reported through logError carry no server code, so the callback
                        // gets the fixed code -999 in place of one.
                        callback.onError( -999, msg);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    protected void onSuccess(List<AlertMessageFilterBean> bean) {
                        // The list is handed over without any check for null or emptiness.
                        callback.onSuccess(bean);
                    }
                });
    }

    /**
     * Load message data from server
     * @param arg Param
     * @param callback Callback
     */
    @Deprecated
    public static void loadMessageData(JSONObject arg, @NonNull ResultCallback<MessageDataBean> callback) {
        // The caller's JSON object is sent unchanged as the query; this method adds no fields to
        // it.
        BizApiProvider.getBizApi()
                .queryAlarmMessages(arg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<MessageDataBean>() {
                    @Override
                    protected void onServerError(int code, String message) {
                        super.onServerError(code, message);
                        callback.onError(code, message);
                    }

                    @Override
                    protected void logError(String msg) {
                        super.logError(msg);
                        callback.onError( -999, msg);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    protected void onSuccess(MessageDataBean bean) {
                        callback.onSuccess(bean);
                    }
                });
    }

    /**
     * Callback when loading data finish.
     * @param <T> Data type
     */
    public abstract static class ResultCallback<T> {
        /**
         * Subclasses must supply onSuccess; onError and onFinish only log through AppLogger by
         * default, so overriding them is optional.
         */
        protected abstract void onSuccess(T bean);
        protected void onError(int errorCode, String errorInfo) {
            AppLogger.info("errorCode = " + errorCode + ", errorInfo = " + errorInfo);
        }
        protected void onFinish() {
            AppLogger.info("onFinish");
        }
    }
}
