/*
 * Provides the Firebase push channel. init starts the default FirebaseApp, enables messaging
 * auto-init and delivery metrics export. register asks Firebase for the registration token
 * asynchronously, caches it in the inherited deviceId and reports it through the callback.
 * getDeviceId returns that cached token once one exists.
 */
package com.tg.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tg.appcommon.android.AppLogger;

import java.util.Objects;

public class FCMPusher extends BasePusher {
    private static final String TAG = "MessagePush_PushManager#FCMPusher";


    @Override
    public String getDeviceId() {
        // Before a successful register the token is empty, so the base class value is returned
        // instead.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return super.getDeviceId();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        FirebaseApp.initializeApp(context);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().setDeliveryMetricsExportToBigQuery(true);
    }

    @Override
    public void register(Context context, TGCommonCallback callback) {
        AppLogger.log(TAG, "register: start...");
        // The listener runs once the token task finishes, which happens after register has already
        // returned.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // On failure deviceId is left unchanged, and nothing is reported when callback
                    // is null.
                    if (!task.isSuccessful()) {
                        if (callback != null) {
                            Throwable exception = task.getException();
                            Objects.requireNonNull(exception);
                            exception.printStackTrace();
                            AppLogger.log(TAG, "register: task failed = " + task.getException().getMessage());
                            callback.onFailed("", task.getException().getMessage());
                        }
                        return;
                    }
                    // The token is stored before onSuccess, so getDeviceId called from inside the
                    // callback already sees it.
                    deviceId = task.getResult();
                    AppLogger.log(TAG, "register: task ok  , token = " + deviceId);
                    if (callback != null) {
                        callback.onSuccess(deviceId);
                    }
                });
    }

    @Override
    public String getPushChannel() {
        // This is the channel label reported for this pusher.
        return "google";
    }
}
