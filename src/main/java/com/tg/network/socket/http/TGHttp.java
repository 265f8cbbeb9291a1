/*
 * Builds one shared BriroLinServiceApi lazily from ApiClient's Retrofit, using
 * double-checked locking. reset drops it, so the next getInstance creates a fresh one.
 */
package com.tg.network.socket.http;

import app.api.ApiClient;
import com.tg.appcommon.android.TGLog;

@Deprecated
public class TGHttp {
    public static final String LOG_TAG = "TGHttp#Biz";
    public static volatile BriroLinServiceApi api = null;

    @Deprecated
    public static BriroLinServiceApi getInstance() {
        BriroLinServiceApi result = api;
        if (result == null) {
            synchronized (TGHttp.class) {
                result = api;
                if (result == null) {
                    TGLog.i(LOG_TAG, "init biz api");
                    result = ApiClient.getRetrofit().create(BriroLinServiceApi.class);
                    api = result;
                }
            }
        }
        return result;
    }

    public static void reset() {
        TGLog.i(LOG_TAG, "[reset] ");
        api = null;
    }
}
