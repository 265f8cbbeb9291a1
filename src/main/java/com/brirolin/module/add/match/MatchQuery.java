/*
 * Asks the server for the match result of a bind token and hands it to the caller's MatchCallback.
 * The token is sent as the bind_token field of ApiClient's matchDevice request. The request runs
 * on the io scheduler and its result is delivered on the Android main thread. Server errors keep
 * their own code, while other failures and an empty token are reported as ERROR_OTHER. getInstance
 * returns a new stateless object on each call.
 */
package com.brirolin.module.add.match;

import android.text.TextUtils;

import app.api.ApiClient;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.DeviceMatchBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 匹配结果查询
 */
@Deprecated
public class MatchQuery {
    public static final int ERROR_UNKNOWN = -100;
    public static final int ERROR_OTHER = -200;

    private static final String LOG_TAG = "DeviceMatchQuery";

    private MatchQuery() {
    }

    @Deprecated
    public static MatchQuery getInstance() {
        return new MatchQuery();
    }

    @Deprecated
    public interface MatchCallback {
        /**
         * @param deviceMatchInfo 请求结果
         */
        void onSuccess(DeviceMatchBean deviceMatchInfo);

        /**
         * 请求失败
         *
         * @param errorCode 错误码
         * @param errorInfo 错误信息
         */
        void onError(int errorCode, String errorInfo);
    }

    @Deprecated
    public void queryMatch(String bindToken, MatchCallback callback) {
        AppLogger.i(LOG_TAG, "[request] ...");
        // A null callback fails fast with an exception, since there would be nowhere to report the
        // result.
        if (callback == null) {
            throw new IllegalArgumentException("Callback callback must not be NULL");
        }
        // A null or empty token is reported synchronously, before any network call.
        if (TextUtils.isEmpty(bindToken)) {
            callback.onError(ERROR_OTHER, "bindToken is empty");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("bind_token", bindToken);
        AppLogger.i(LOG_TAG, "[request] map = " + map);
        ApiClient.getService()
                .matchDevice(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceMatchBean>() {
                    @Override
                    protected void onSuccess(DeviceMatchBean content) {
                        AppLogger.i(LOG_TAG, "onSuccess: content = " + content);
                        callback.onSuccess(content);
                    }

                    @Override
                    protected void onServerError(int errorCode, String errorInfo) {
                        AppLogger.i(LOG_TAG, "onResponseError: errorCode = " + errorCode + " , errorInfo = " + errorInfo);
                        callback.onError(errorCode, errorInfo);
                    }

                    @Override
                    protected void logError(String error) {
                        AppLogger.i(LOG_TAG, "onOtherError: error = " + error);
                        // Non-server failures lose any code of their own and carry only the text.
                        callback.onError(ERROR_OTHER, error);
                    }
                });
    }
}
