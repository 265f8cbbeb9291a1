/*
 * Provides the HMS push channel. init loads the AGConnect configuration from the context. register
 * uses that configuration on a new thread to fetch a token for the configured app id, caches it in
 * deviceId, and reports success or failure through the callback and setErrorMsg. Because of that
 * thread, the callbacks run off the caller's thread, and init must have run first or the
 * configuration field is still null.
 */
package com.tg.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.tg.appcommon.android.AppLogger;

public class HuaWeiPusher extends BasePusher {
    private static final String TAG = "MessagePush_PushManager#HuaWeiPusher";
    AGConnectServicesConfig agConnectServicesConfig;

    @Override
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            return super.getDeviceId();
        }
        return deviceId;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        //获取连接信息
        agConnectServicesConfig = AGConnectServicesConfig.fromContext(context);
    }

    @Override
    public void register(Context context, TGCommonCallback callback) {
        final Context context_ = context;
        // getToken is a blocking network call, so it runs on its own thread and register returns
        // immediately.
        new Thread(() -> {
            try {
                HmsInstanceId hmsInstanceId = HmsInstanceId.getInstance(context_);
                AppLogger.log(TAG, "[register] hmsInstanceId = " + hmsInstanceId);
                // If no instance is returned, deviceId keeps whatever value it had before, and the
                // empty check below decides the outcome.
                if (hmsInstanceId != null) {
                    String appId = agConnectServicesConfig.getString("client/app_id");
                    deviceId = hmsInstanceId.getToken(appId, "HCM");
                    AppLogger.log(TAG, "[register] appId = " + appId);
                    AppLogger.log(TAG, "[register] deviceId = " + deviceId);
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    callback.onSuccess(deviceId);
                    return;
                }
                // An empty token is reported under the code "1000" to the callback and is also
                // stored through setErrorMsg.
                callback.onFailed("1000", "deviceId is empty ");
                setErrorMsg("1000", "deviceId is empty ");
            } catch (ApiException e) {
                // The HMS status code is turned into a string so it fits the same string-code
                // callback used for the "1000" case.
                callback.onFailed("" + e.getStatusCode(), e.getMessage());
                setErrorMsg("" + e.getStatusCode(), e.getMessage());
            }
        }).start();
    }

    @Override
    public String getPushChannel() {
        return "huawei";
    }
}
