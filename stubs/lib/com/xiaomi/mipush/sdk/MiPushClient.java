/*
 * Stand-in for the Xiaomi MiPush SDK (a push service, not served and not rebuilt): registration
 * needs Xiaomi's push service on a Xiaomi phone, which this machine has none of, so no
 * registration id is ever issued and a token request reports failure. Only the members the app
 * calls.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    /** The service could not be reached. */
    private static final long SERVICE_UNAVAILABLE = 70000001L;

    public interface UPSRegisterCallBack {
        void onResult(TokenResult tokenResult);
    }

    public static class TokenResult {
        private final long resultCode;
        private final String token;

        TokenResult(long resultCode, String token) {
            this.resultCode = resultCode;
            this.token = token;
        }

        public long getResultCode() {
            return resultCode;
        }

        public String getToken() {
            return token;
        }
    }

    public static String getRegId(Context context) {
        return null;
    }

    public static void registerToken(Context context, String appId, String appKey, Object config,
            UPSRegisterCallBack callBack) {
        callBack.onResult(new TokenResult(SERVICE_UNAVAILABLE, null));
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void enablePush(Context context) {
    }
}
