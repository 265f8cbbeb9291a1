/*
 * Fetches a device's event messages from the business API and hands them to an EventCallback. The
 * request runs on the IO scheduler, but the callback runs on RxJava's computation scheduler, not
 * the main thread, so callers must switch threads before touching views. Server errors pass their
 * own code; errors that reach logError are reported with code -99.
 */
package com.tg.app.helper;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.data.http.entity.EventMessageBean;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import api.BizApiProvider;

public class EventMessageHelper {


    /**
     * 获取事件消息
     *
     * @param deviceId 设备id
     * @param timestamp    查询时间(查询>=timestamp数据)
     */
    public static void queryEventMessages(long deviceId, long timestamp, @NonNull EventCallback<EventMessageBean> callback) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);

        params.put("start_timestamp", timestamp);

        BizApiProvider.getBizApi().queryVideoEvents(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(new ClientObserver<EventMessageBean>() {
            @Override
            protected void onServerError(int code, String msg) {
                // The base handler runs first, then the caller's callback gets the same code and
                // message.
                super.onServerError(code, msg);
                callback.onError(code, msg);
            }

            @Override
            protected void logError(String msg) {
                Log.i("asdasdasdsadsdds", "onOtherError: error = " + msg);
                callback.onError(-99, msg);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void onSuccess(EventMessageBean result) {
                callback.onSuccess(result);
            }
        });
    }

    public interface EventCallback<T> {
        void onSuccess(T data);

        void onError(int code, String message);
    }
}
