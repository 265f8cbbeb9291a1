/*
 * Stand-in for the OPPO (HeyTap) push SDK (a push service, not served and not rebuilt):
 * registration needs the push service of an OPPO phone, which this machine has none of, so no
 * register id is issued and register reports failure. Only the members the app calls.
 */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    /** The push service is not supported on this phone. */
    private static final int NOT_SUPPORTED = -2;

    public static void init(Context context, boolean debug) {
    }

    public static String getRegisterID() {
        return null;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(NOT_SUPPORTED, null);
    }
}
