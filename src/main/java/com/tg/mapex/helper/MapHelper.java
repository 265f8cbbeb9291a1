/*
 * Wraps the vehicle-map HTTP calls on BizApiProvider: fences, current position, drive records and
 * notification settings. Each method builds a parameter map and runs the request on the io
 * scheduler. It delivers the result on the main thread through a ClientObserver, which forwards to
 * the caller's MapListener. Failures without a server code reach onError as -999. Only the fence,
 * position and record-list calls forward errors and finish. The detail and notification calls pass
 * only success to the listener. No subscription is returned, so callers cannot cancel a request.
 */
package com.tg.mapex.helper;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.DrivePostion;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AllDriveRecord;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.DriveRecord;
import com.tg.data.http.entity.FenceBean;
import com.tg.data.http.entity.FenceList;
import com.tg.data.http.entity.NotifyConfigBean;
import api.BizApiProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class MapHelper {

    public static final String TAG = "MapHelper";

    /**
     * Callback for every request here, always invoked on the main thread. Subclasses must
     * implement onSuccess; onError and onFinish only log unless overridden.
     */
    public abstract static class MapListener<T> {
        public abstract void onSuccess(T result);

        /**
         * Receives either the server's code from onServerError, or -999 for failures that carry
         * only a message.
         */
        public void onError(int errorCode, String errorInfo) {
            TGLog.d("errorCode = " + errorCode + ", errorInfo = " + errorInfo);
        }

        public void onFinish() {
            TGLog.d("onFinish");
        }
    }

    /**
     * Requests the fences for the device sn, sent as "uuid".
     */
    public static void getCarFence(String sn, @NonNull MapListener<FenceList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", sn);
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // lets listener callbacks update views directly.
        BizApiProvider.getBizApi().getFenceList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<FenceList>() {
                    @Override
                    public void onFinish() {
                        // The base ClientObserver handling runs first, then the listener is told.
                        super.onFinish();
                        listener.onFinish();
                    }

                    @Override
                    public void logError(String error) {
                        super.logError(error);
                        // -999 stands in for a server code, since logError supplies only a
                        // message.
                        listener.onError(-999, error);
                    }

                    @Override
                    public void onServerError(int errorCode, String errorInfo) {
                        super.onServerError(errorCode, errorInfo);
                        listener.onError(errorCode, errorInfo);
                    }

                    @Override
                    public void onSuccess(FenceList fenceList) {
                        listener.onSuccess(fenceList);
                    }
                });
    }

    /**
     * Fetches the device's current position, sending sn as "uuid". The result is logged before it
     * is handed to the listener.
     */
    public static void getDriveMoveInfo(String sn, @NonNull MapListener<DrivePostion> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", sn);
        BizApiProvider.getBizApi().getCurrentDrivePosition(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DrivePostion>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listener.onFinish();
                    }

                    @Override
                    public void logError(String error) {
                        super.logError(error);
                        listener.onError(-999, error);
                    }

                    @Override
                    public void onServerError(int errorCode, String errorInfo) {
                        super.onServerError(errorCode, errorInfo);
                        listener.onError(errorCode, errorInfo);
                    }

                    @Override
                    public void onSuccess(DrivePostion postion) {
                        TGLog.d(TAG, "contents = " + postion);
                        listener.onSuccess(postion);
                    }
                });
    }

    /**
     * Fetches one page of drive records for sn, with limit as the page size.
     */
    public static void getDriveRecordList(boolean reset, String sn, int page, int limit, @NonNull MapListener<AllDriveRecord> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", sn);
        // Page 1 is requested when reset is true; otherwise the given page is sent.
        // For example, reset=false with page=3 sends "3", and reset=true with page=3 sends "1".
        params.put("page", String.valueOf(reset ? 1 : page));
        params.put("limit", String.valueOf(limit));
        BizApiProvider.getBizApi().getDriveRecordList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<AllDriveRecord>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listener.onFinish();
                    }

                    @Override
                    public void logError(String error) {
                        super.logError(error);
                        listener.onError(-999, error);
                    }

                    @Override
                    public void onServerError(int errorCode, String errorInfo) {
                        super.onServerError(errorCode, errorInfo);
                        listener.onError(errorCode, errorInfo);
                    }

                    @Override
                    public void onSuccess(AllDriveRecord allDriveRecord) {
                        listener.onSuccess(allDriveRecord);
                    }
                });
    }

    /**
     * Sends a fence with the given center and radius and its switch state as 1 or 0. The map holds
     * Object values because radius and switch go as integers, not strings.
     */
    public static void createCarFence(String sn, boolean onOff, int radius, String id, String center, @NonNull MapListener<FenceBean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", sn);
        params.put("center", center);
        // The "id" key is sent only for a non-empty id. An empty or missing id leaves the key out
        // entirely.
        if (!StringUtils.isEmpty(id)) {
            params.put("id", id);
        }
        params.put("radius", radius);
        params.put("switch", onOff ? 1 : 0);
        BizApiProvider.getBizApi().createFence(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<FenceBean>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listener.onFinish();
                    }

                    @Override
                    public void logError(String error) {
                        super.logError(error);
                        listener.onError(-999, error);
                    }

                    @Override
                    public void onServerError(int errorCode, String errorInfo) {
                        super.onServerError(errorCode, errorInfo);
                        listener.onError(errorCode, errorInfo);
                    }

                    @Override
                    public void onSuccess(FenceBean fenceBean) {
                        listener.onSuccess(fenceBean);
                    }
                });
    }

    /**
     * Fetches the detail of one record, using the record's uuid and its id as "car_route_id". Only
     * onSuccess reaches the listener; errors are just logged here, and the listener's onError and
     * onFinish are never called.
     */
    public static void getDriveRecordDetail(@NonNull DriveRecord record, boolean needGps, @NonNull MapListener<DriveRecord> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", record.getUuid());
        // "need_gps" is sent only when GPS data is wanted; otherwise the key is left out.
        if (needGps) {
            params.put("need_gps", "1");
        }
        params.put("car_route_id", String.valueOf(record.getId()));
        BizApiProvider.getBizApi().getDriveRecordDetail(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DriveRecord>() {

                    @Override
                    public void logError(String error) {
                        super.logError(error);
                        TGLog.d("error = " + error);
                    }

                    @Override
                    public void onServerError(int errorCode, String errorInfo) {
                        super.onServerError(errorCode, errorInfo);
                        TGLog.d("errorCode = " + errorCode + ", errorInfo = " + errorInfo);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onSuccess(DriveRecord driveRecord) {
                        listener.onSuccess(driveRecord);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Reads the notification settings for deviceId. Only success is forwarded to the listener;
     * error and finish stay with the base observer.
     */
    public static void getNotifySetting(long deviceId, @NonNull MapListener<NotifyConfigBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        BizApiProvider.getBizApi().getPersonalIndex(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<NotifyConfigBean>() {

                    @Override
                    public void onSuccess(NotifyConfigBean notifyConfigBean) {
                        listener.onSuccess(notifyConfigBean);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void logError(String error) {
                        super.logError(error);
                    }

                    @Override
                    public void onServerError(int errorCode, String errorInfo) {
                        super.onServerError(errorCode, errorInfo);
                    }
                });
    }

    /**
     * Writes notification settings with pushing on ("is_push" fixed to "1") and the interval taken
     * from info. info.getPush_params() must be non-null and allow adding items. Only success is
     * forwarded to the listener.
     */
    public static void requestNotifySetting(long deviceId, NotifyConfigBean info, @NonNull MapListener<ChangeNotifyBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        params.put("is_push", "1");
        params.put("push_interval", String.valueOf(info.getPush_interval()));
        // The string map is turned into a fastjson JSONObject by serializing and parsing it, so
        // that a list value can then be added under "push_params".
        String paramJson = JSON.toJSONString(params);
        JSONObject jo = JSON.parseObject(paramJson);
        List<String> select = info.getPush_params();
        // Adds the two fence events only if they are missing, so they are never listed twice. For
        // example, a list of ["efence-in"] gains only "efence-out", and an empty list gains both.
        if (!select.contains("efence-in")) {
            select.add("efence-in");
        }
        if (!select.contains("efence-out")) {
            select.add("efence-out");
        }
        jo.put("push_params", select);
        BizApiProvider.getBizApi().editPersonalInfo(jo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ChangeNotifyBean>() {

                    @Override
                    public void onSuccess(ChangeNotifyBean changeNotifyBean) {
                        listener.onSuccess(changeNotifyBean);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void logError(String error) {
                        super.logError(error);
                    }

                    @Override
                    public void onServerError(int errorCode, String errorInfo) {
                        super.onServerError(errorCode, errorInfo);
                    }
                });
    }

}
