/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Map;

/** Base of a custom network adapter that the mediation creates by class name. */
public abstract class ATBaseAdAdapter {
    protected ATCustomLoadListener mLoadListener;
    protected ATBiddingListener mBiddingListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        return false;
    }

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public void notifyATLoadFail(String errorCode, String errorMsg) {
        if (mLoadListener != null) mLoadListener.onAdLoadError(errorCode, errorMsg);
    }

    public void postOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
