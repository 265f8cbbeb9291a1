/*
 * Queries alarm messages from the business API with the given JSON parameters and passes the
 * outcome to a DataCallback. The request is subscribed on an I/O thread and observed on the
 * Android main thread, so callback code may update views directly.
 */
package com.tg.app.fragment;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.MessageDataBean;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 消息数据查询类
 */
public class MessageDataFetcher {

    /**
     * Each overridden ClientObserver hook calls its super first and then forwards to the callback,
     * so the observer's own handling still runs.
     */
    public static void fetchMessages(JSONObject params, @NonNull DataCallback<MessageDataBean> callback) {

        BizApiProvider.getBizApi().queryAlarmMessages(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<MessageDataBean>() {
                    @Override
                    protected void onServerError(int httpCode, String message) {
                        super.onServerError(httpCode, message);
                        callback.onError(httpCode, message);
                    }

                    @Override
                    protected void logError(String text) {
                        super.logError(text);
                        // Errors that arrive only as text get the code -999, which keeps them
                        // apart from HTTP status codes passed through onServerError.
                        callback.onError(-999, text);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }

                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    protected void onSuccess(MessageDataBean content) {
                        callback.onSuccess(content);
                    }
                });

    }

    /**
     * 回调
     */
    public static abstract class DataCallback<T> {
        /**
         * 查询成功回调
         *
         * @param content 返回结果集
         */
        protected abstract void onSuccess(T content);

        /**
         * 查询错误回调
         *
         * @param errorCode 错误码
         * @param errorInfo 错误信息
         */
        protected void onError(int errorCode, String errorInfo) {
            // The default only logs the code and message; subclasses override it to react.
            AppLogger.print("errorCode = " + errorCode + ", errorInfo = " + errorInfo);
        }

        /**
         * Forwarded from the observer's onFinish; the default only logs.
         */
        protected void onFinish() {
            AppLogger.print("onFinish");
        }
    }
}
