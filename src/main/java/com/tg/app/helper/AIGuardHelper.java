/*
 * Fetches and updates a device's AI guard settings and its alarm setup tip through the business
 * API. Each static method builds a small request map and runs the call on the RxJava io scheduler.
 * It then switches to the Android main thread and relays the ClientObserver result to an
 * AIGuardCallback, so callbacks may touch views directly. No state is kept between calls.
 */
package com.tg.app.helper;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AIGuardDataBean;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.MessageTipDataBean;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import api.BizApiProvider;

public class AIGuardHelper {

    /**
     * Receives one request's result on the main thread; onError carries the server's code and
     * message.
     */
    public interface AIGuardCallback<T> {
        void onSuccess(T result);

        void onError(int errCode, String errInfo);
    }

    /**
     * Requests guard info for one device; a null deviceItem is sent as uuid "0" rather than
     * rejected.
     */
    public static void getAiGuardData(DeviceItem deviceItem, @NonNull AIGuardCallback<AIGuardDataBean> callback) {

        String deviceUuid = deviceItem == null ? "0" : deviceItem.uuid;
        HashMap<String, String> body = new HashMap<>();
        body.put("uuid", deviceUuid);
        // subscribeOn moves the network call off the caller's thread, and observeOn brings every
        // observer callback back to the main thread.
        BizApiProvider.getBizApi().getGuardInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<AIGuardDataBean>() {

                    @Override
                    protected void onSuccess(AIGuardDataBean data) {
                        callback.onSuccess(data);
                    }

                    // Server errors for this request are only logged; callback.onError is not
                    // called, so the caller gets no callback in that case.
                    @Override
                    protected void onServerError(int errCode, String errInfo) {
                        AppLogger.info("errorInfo = " + errInfo);
                    }

                    // In all three requests here, failures reported through logError are only
                    // logged and not passed to the callback.
                    @Override
                    protected void logError(String err) {
                        AppLogger.info("error = " + err);
                    }
                });
    }

    /**
     * Sends the values as given under the keys switch, uuid, interval, start and end, with no
     * checks, so times go out exactly as the caller formatted them. On success the callback gets
     * the empty response bean.
     */
    public static void setAiGuardSchedule(int switchStatus, String deviceUuid, int interval, String startTime, String endTime, @NonNull AIGuardCallback<EmptyBean> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("switch", switchStatus);
        body.put("uuid", deviceUuid);
        body.put("interval", interval);
        body.put("start", startTime);
        body.put("end", endTime);

        BizApiProvider.getBizApi().setGuard(body)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {

                    @Override
                    protected void onSuccess(EmptyBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onServerError(int errCode, String errInfo) {
                        callback.onError(errCode, errInfo);
                    }

                    @Override
                    protected void logError(String err) {
                        AppLogger.info("error = " + err);
                    }
                });
    }

    /**
     * Asks for the alarm setup tip and tags the request as coming from the guard feature; a null
     * deviceItem again maps to uuid "0".
     */
    public static void getMessageTip(DeviceItem deviceItem, @NonNull AIGuardCallback<MessageTipDataBean> callback) {
        HashMap<String, String> body = new HashMap<>();
        String deviceUuid = deviceItem == null ? "0" : deviceItem.uuid;
        body.put("uuid", deviceUuid);
        body.put("tag", "guard");
        body.put("from", "guard");
        BizApiProvider.getBizApi().getAlarmSetupTip(body)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<MessageTipDataBean>() {

                    @Override
                    protected void onSuccess(MessageTipDataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onServerError(int errCode, String errInfo) {
                        callback.onError(errCode, errInfo);
                    }

                    @Override
                    protected void logError(String err) {
                        AppLogger.info("error = " + err);
                    }
                });
    }

}
