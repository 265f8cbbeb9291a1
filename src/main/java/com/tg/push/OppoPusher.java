/*
 * Provides the Heytap push channel. init hands the context to HeytapPushManager. register reads an
 * app key and secret from the manifest meta-data, strips the "oppo_" text from each, and starts
 * SDK registration only when both remain non-empty. The result arrives later in onRegister.
 * getDeviceId asks the SDK for the register id on every call instead of relying on register to
 * store it.
 */
package com.tg.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.tg.appcommon.android.AppLogger;

public class OppoPusher extends BasePusher {
    private static final String TAG = "MessagePush_PushManager#OppoPusher";

    @Override
    public String getDeviceId() {
        // The SDK value overwrites the cached deviceId on every call; when it is empty, the base
        // class value is returned.
        deviceId = HeytapPushManager.getRegisterID();
        if (TextUtils.isEmpty(deviceId)) {
            return super.getDeviceId();
        }
        return deviceId;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        HeytapPushManager.init(context, false);
    }

    @Override
    public void register(Context context, TGCommonCallback callback) {
        try {
            // The package lookup uses the inherited context field rather than the context
            // parameter.
            ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing application info or meta-data ends register without ever calling the
            // callback.
            if (applicationInfo == null) {
                return;
            }
            BaseBundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                return;
            }
            String oppoAppKey = metaData.getString("com.oppo.push.apikey").trim();
            String oppoAppSecret = metaData.getString("com.oppo.push.appsecret").trim();
            if (!TextUtils.isEmpty(oppoAppKey)) {
                // replace removes every occurrence, so "oppo_abc123" becomes "abc123".
                oppoAppKey = oppoAppKey.replace("oppo_", "");
            }
            if (!TextUtils.isEmpty(oppoAppSecret)) {
                oppoAppSecret = oppoAppSecret.replace("oppo_", "");
            }
            // The key and secret were reassigned above, so final copies are needed before the
            // anonymous callback can capture them.
            final String oppoAppKey_ = oppoAppKey;
            final String oppoAppSecret_ = oppoAppSecret;
            AppLogger.log(TAG, "[register] oppoAppKey = " + oppoAppKey);
            // Only whether a secret is present is logged, as "***" or an empty string, never its
            // value.
            AppLogger.log(TAG, "[register] oppoAppSecret = " + (TextUtils.isEmpty(oppoAppSecret) ? "" : "***"));
            // If either value is empty, no registration happens and the callback is not called.
            if (!TextUtils.isEmpty(oppoAppKey_) && !TextUtils.isEmpty(oppoAppSecret_)) {
                HeytapPushManager.register(context, oppoAppKey_, oppoAppSecret_, new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, String registerID) {
                        AppLogger.log(TAG, "[register][onRegister] responseCode = " + responseCode);
                        AppLogger.log(TAG, "[register][onRegister] registerID = " + registerID);
                        // Response code 0 means success. The registerID goes only to the callback,
                        // not into deviceId, and getDeviceId fetches it from the SDK later.
                        if (responseCode == 0) {
                            callback.onSuccess(registerID);
                        } else {
                            // Any nonzero code, for example 5, is recorded and reported as "5",
                            // with a pointer to the SDK's ErrorCode class instead of a message.
                            setErrorMsg(String.valueOf(responseCode), "see com.heytap.msp.push.mode.ErrorCode");
                            callback.onFailed(String.valueOf(responseCode), "see com.heytap.msp.push.mode.ErrorCode");
                        }
                    }

                    // This callback and the ones after it only log, since register reports nothing
                    // for them.
                    @Override
                    public void onUnRegister(int responseCode) {
                        AppLogger.log(TAG, "[register][onUnRegister] responseCode = " + responseCode);
                    }

                    @Override
                    public void onGetPushStatus(int responseCode, int status) {
                        AppLogger.log(TAG, "[register][onGetPushStatus] responseCode = " + responseCode + ", status = " + status);
                    }

                    @Override
                    public void onGetNotificationStatus(int responseCode, int status) {
                        AppLogger.log(TAG, "[register][onGetNotificationStatus] responseCode = " + responseCode + ", status = " + status);
                    }

                    @Override
                    public void onSetPushTime(int responseCode, String s) {
                        AppLogger.log(TAG, "[register][onSetPushTime] responseCode = " + responseCode + ", pushTime = " + s);
                    }
                });
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only gets logged, and the callback is not called.
            e.printStackTrace();
            AppLogger.log(TAG, "[register][error] e = " + e);
        }
    }

    @Override
    public String getPushChannel() {
        // This is the channel label reported for this pusher.
        return "oppo";
    }
}
