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
    public static BriroLinServiceApi api = null;

    @Deprecated
    public static BriroLinServiceApi getInstance() {
        if (api == null) {
            synchronized (TGHttp.class) {
                if (api == null) {
                    TGLog.i(LOG_TAG, "init biz api");
                    api = ApiClient.getRetrofit().create(BriroLinServiceApi.class);
                }
            }
        }
        return api;
    }

    public static void reset() {
        TGLog.i(LOG_TAG, "[reset] ");
        api = null;
    }
}
