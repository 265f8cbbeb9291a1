/*
 * Wraps business-API calls for a device: notification settings, live drive position, drive record
 * list and detail, and the fence list and fence save. Each static method builds a request map,
 * sends it through BizApiProvider.getBizApi(), and passes the parsed response to a caller-supplied
 * Callback. Every request runs on the RxJava io scheduler and is observed on the Android main
 * thread, so all Callback methods run on the main thread. getDrivePosition, getDriveRecords,
 * getFenceList and saveFence forward success, errors and completion to the Callback.
 * fetchNotifyConfig, enableChangeNotify and getCarRoute forward only success. No state is shared
 * between calls.
 */
package com.tg.mapex.helper;

import api.BizApiProvider;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.DrivePostion;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.AllDriveRecord;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.DriveRecord;
import com.tg.data.http.entity.FenceBean;
import com.tg.data.http.entity.FenceList;
import com.tg.data.http.entity.NotifyConfigBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class DriveApi {

    /**
     * Used only by the success log in getDrivePosition, which reads it through getTag.
     */
    private static final String LOG_TAG = "\u18e5";

    static String getTag() {
        return LOG_TAG;
    }

    /**
     * Requests the notification settings for one device, sending the numeric id as a decimal
     * string under device_id; only a successful response reaches the callback.
     */
    public static void fetchNotifyConfig(long deviceId, @NonNull Callback<NotifyConfigBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        BizApiProvider.getBizApi().getPersonalIndex(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<NotifyConfigBean>() {
            @Override
            protected void onSuccess(NotifyConfigBean contents) {
                callback.onSuccess(contents);
            }

            @Override
            protected void onServerError(int errorCode, String errorInfo) {
                super.onServerError(errorCode, errorInfo);
            }

            @Override
            protected void logError(String error) {
                super.logError(error);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * Turns pushes on for a device while keeping the interval and push parameters taken from the
     * given bean, then sends them through editPersonalInfo. getPush_params() must not return null,
     * because contains is called on its result directly.
     */
    public static void enableChangeNotify(long deviceId, NotifyConfigBean notifyConfigBean, @NonNull Callback<ChangeNotifyBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        params.put("is_push", "1");
        params.put("push_interval", String.valueOf(notifyConfigBean.getPush_interval()));
        // The string map is round-tripped through fastjson into a JSONObject so that push_params
        // can be added as a JSON array; every other value stays a string, such as is_push "1".
        JSONObject obj = JSON.parseObject(JSON.toJSONString(params));
        // make sure the fence enter/leave events are pushed
        List<String> pushParams = notifyConfigBean.getPush_params();
        // The contains checks keep entries from being duplicated: ["motion"] becomes ["motion",
        // "efence-in", "efence-out"], while a list already holding both is sent unchanged. add
        // changes the very list object returned by getPush_params.
        if (!pushParams.contains("efence-in")) {
            pushParams.add("efence-in");
        }
        if (!pushParams.contains("efence-out")) {
            pushParams.add("efence-out");
        }
        obj.put("push_params", pushParams);
        BizApiProvider.getBizApi().editPersonalInfo(obj).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<ChangeNotifyBean>() {
            @Override
            protected void onSuccess(ChangeNotifyBean changeNotifyBean) {
                callback.onSuccess(changeNotifyBean);
            }

            @Override
            protected void onServerError(int errorCode, String errorInfo) {
                super.onServerError(errorCode, errorInfo);
            }

            @Override
            protected void logError(String error) {
                super.logError(error);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Fetches the current position of the device identified by uuid and logs it with the class tag
     * before handing it on.
     */
    public static void getDrivePosition(String uuid, @NonNull Callback<DrivePostion> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        BizApiProvider.getBizApi().getCurrentDrivePosition(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<DrivePostion>() {
            @Override
            protected void onSuccess(DrivePostion contents) {
                AppLogger.logWithTag(DriveApi.getTag(),"contents = " + contents);
                callback.onSuccess(contents);
            }

            @Override
            protected void onServerError(int errorCode, String errorInfo) {
                super.onServerError(errorCode, errorInfo);
                callback.onError(errorCode, errorInfo);
            }

            // Failures reported through logError rather than by the server reach the callback with
            // code -999, the same code each error-forwarding method here uses for this path.
            @Override
            protected void logError(String error) {
                super.logError(error);
                callback.onError(-999, error);
            }

            // The callback's onFinish runs after ClientObserver's own completion handling.
            @Override
            protected void onFinish() {
                super.onFinish();
                callback.onFinish();
            }
        });
    }

    /**
     * Requests one page of drive records. When enablePage is false the page argument is ignored
     * and "1" is sent: page 3 with pageSize 20 goes out as page "1", limit "20". limit always
     * carries pageSize.
     */
    public static void getDriveRecords(boolean enablePage, String uuid, int page, int pageSize, @NonNull Callback<AllDriveRecord> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("page", String.valueOf(enablePage ? page : 1));
        params.put("limit", String.valueOf(pageSize));
        BizApiProvider.getBizApi().getDriveRecordList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<AllDriveRecord>() {
            @Override
            protected void onServerError(int errorCode, String errorInfo) {
                super.onServerError(errorCode, errorInfo);
                callback.onError(errorCode, errorInfo);
            }

            @Override
            protected void logError(String error) {
                super.logError(error);
                callback.onError(-999, error);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            protected void onSuccess(AllDriveRecord allDriveRecord) {
                callback.onSuccess(allDriveRecord);
            }
        });
    }

    /**
     * Loads the detail of one drive record, addressed by its uuid and by its id sent as
     * car_route_id. need_gps "1" is added only when showTrack is true; otherwise the key is
     * absent. Errors are only logged, so on failure the callback gets neither onError nor
     * onFinish.
     */
    public static void getCarRoute(@NonNull DriveRecord record, boolean showTrack, @NonNull Callback<DriveRecord> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", record.getUuid());
        if (showTrack) {
            params.put("need_gps", "1");
        }
        params.put("car_route_id", String.valueOf(record.getId()));
        BizApiProvider.getBizApi().getDriveRecordDetail(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<DriveRecord>() {
            @Override
            protected void onServerError(int errorCode, String errorInfo) {
                super.onServerError(errorCode, errorInfo);
                AppLogger.log("errorCode = " + errorCode + ", errorInfo = " + errorInfo);
            }

            @Override
            protected void logError(String error) {
                super.logError(error);
                AppLogger.log("error = " + error);
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            protected void onSuccess(DriveRecord driveRecord) {
                callback.onSuccess(driveRecord);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Fetches the fences for the device uuid. Success, errors and completion are each forwarded to
     * the callback.
     */
    public static void getFenceList(String uuid, @NonNull Callback<FenceList> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        BizApiProvider.getBizApi().getFenceList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<FenceList>() {
            @Override
            protected void onServerError(int errorCode, String errorInfo) {
                super.onServerError(errorCode, errorInfo);
                callback.onError(errorCode, errorInfo);
            }

            @Override
            protected void logError(String error) {
                super.logError(error);
                callback.onError(-999, error);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            protected void onSuccess(FenceList fenceList) {
                callback.onSuccess(fenceList);
            }
        });
    }

    /**
     * Sends a fence definition through createFence. The map holds Object values, so radius and
     * switch go out as numbers (switch is 1 when enable is true, else 0), while uuid, center and
     * id go out as strings. id is included only when StringUtil.isEmpty(id) is false; otherwise
     * the key is left out.
     */
    public static void saveFence(String uuid, boolean enable, int radius, String id, String points, @NonNull Callback<FenceBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("center",points);
        if (!StringUtil.isEmpty(id)) {
            params.put("id",id);
        }
        params.put("radius",radius);
        params.put("switch",enable ? 1 : 0);
        BizApiProvider.getBizApi().createFence(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<FenceBean>() {
            @Override
            protected void onServerError(int errorCode, String errorInfo) {
                super.onServerError(errorCode, errorInfo);
                callback.onError(errorCode, errorInfo);

            }

            @Override
            protected void logError(String error) {
                super.logError(error);
                callback.onError(-999, error);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            protected void onSuccess(FenceBean response) {
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Result handler supplied by the caller. Only onSuccess must be implemented; onError and
     * onFinish default to logging, so a subclass that ignores them still leaves a log line.
     */
    public static abstract class Callback<T> {
        protected abstract void onSuccess(T response);

        protected void onError(int errorCode, String errorInfo) {
            AppLogger.log("errorCode = " + errorCode + ", errorInfo = " + errorInfo);
        }

        protected void onFinish() {
            AppLogger.log("onFinish");
        }
    }
}
