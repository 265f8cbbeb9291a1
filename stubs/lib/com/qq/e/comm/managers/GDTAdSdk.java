/* Stand-in for the GDT (Tencent) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private static final IGDTAdManager MANAGER = new IGDTAdManager();

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) { }

    public static void start(OnStartListener listener) {
        if (listener != null) listener.onStartSuccess();
    }

    public static IGDTAdManager getGDTAdManger() { return MANAGER; }
}
