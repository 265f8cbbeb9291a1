/*
 * Registers the app with Xiaomi push using an app id and key read from manifest meta-data. The
 * registration id is reported as the device id through the supplied callback. getDeviceId prefers
 * the id the Xiaomi client holds at that moment and falls back to the base implementation when it
 * is empty. register reads meta-data through the inherited context field rather than its argument,
 * so that field must already be set.
 */
package com.tg.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.tg.appcommon.android.AppLogger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaoMiPusher extends BasePusher {
    private static final String TAG = "MessagePush_PushManager#XiaomiPusher";

    @Override
    public String getDeviceId() {
        // The field is refreshed from the client on every call, and an empty or null id defers to
        // the base class.
        deviceId = MiPushClient.getRegId(context);
        if(TextUtils.isEmpty(deviceId)) {
            return super.getDeviceId();
        } else {
            return deviceId;
        }
    }

    @Override
    public void register(Context context, TGCommonCallback callback) {
        // The callback is stored on the pusher before any registration work, including the paths
        // below that end without calling it.
        pushCallback = callback;
        try {
            ApplicationInfo app = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != app) {
                BaseBundle bundle = app.metaData;
                if (null != bundle) {
                    // Missing keys default to an empty string, so the trim calls below never
                    // receive null.
                    String miAppID = bundle.getString("com.mi.push.api_id", "");
                    String miAppKey = bundle.getString("com.mi.push.app_key", "");
                    miAppID = miAppID.trim();
                    miAppKey = miAppKey.trim();
                    if(!TextUtils.isEmpty(miAppID)) {
                        // Every occurrence of "mi_" is removed, so "mi_123" becomes "123".
                        miAppID = miAppID.replace("mi_", "");
                    }
                    if(!TextUtils.isEmpty(miAppKey)) {
                        miAppKey = miAppKey.replace("mi_", "");
                    }
                    AppLogger.i(TAG,"[register] miAppID = " + miAppID);
                    AppLogger.i(TAG,"[register] miAppKey = " + miAppKey);

                    // Registration runs only when both id and key are non-empty. Otherwise the
                    // method returns without invoking the callback.
                    if((!TextUtils.isEmpty(miAppID)) && (!TextUtils.isEmpty(miAppKey))) {
                        MiPushClient.UPSRegisterCallBack upsRegisterCallBack = new MiPushClient.UPSRegisterCallBack() {
                            @Override
                            public void onResult(MiPushClient.TokenResult tokenResult) {
                                AppLogger.i(TAG,"[onResult] ret = " + tokenResult.getResultCode());
                                AppLogger.i(TAG,"[onResult] token = " + tokenResult.getToken());
                                // Success is judged by the registration id the client now holds,
                                // not by the token in the result. An empty id reports failure with
                                // the token result code and an empty reason.
                                deviceId = MiPushClient.getRegId(XiaoMiPusher.this.context);
                                if(TextUtils.isEmpty(deviceId)) {
                                    callback.onFailed(String.valueOf(tokenResult.getResultCode()),"");
                                } else {
                                    callback.onSuccess(deviceId);
                                }

                            }
                        };

                        // A token is requested with the result callback, then push registration
                        // and enabling follow on the same id and key.
                        MiPushClient.registerToken(context, miAppID, miAppKey, null, upsRegisterCallBack);

                        MiPushClient.registerPush(context, miAppID, miAppKey);
                        MiPushClient.enablePush(context);
                    }

                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only printed, and the callback is never invoked.
            e.printStackTrace();
        }
    }

    @Override
    public String getPushChannel() {
        return "xiaomi";
    }
}
