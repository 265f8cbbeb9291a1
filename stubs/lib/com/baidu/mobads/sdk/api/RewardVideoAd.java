/* Stand-in for the Baidu Mobads SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    private final RewardVideoAdListener listener;

    public interface RewardVideoAdListener {
        void onAdShow();
        void onAdClick();
        void onAdClose(float playScale);
        void onAdFailed(String reason);
        void onAdLoaded();
        void onAdSkip(float playScale);
        void onRewardVerify(boolean verify);
        void onVideoDownloadSuccess();
        void onVideoDownloadFailed();
        void playCompletion();
    }

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no fill"));
    }

    public void loadBiddingAd(String adm) { load(); }
    /**
     * Shows nothing and isReady is always false here, unlike the Baidu SDK, where a loaded video
     * plays and reports ready.
     */
    public void show(Activity activity) { }
    public boolean isReady() { return false; }
    public String getBiddingToken() { return null; }
    public Object getAdDataForKey(String key) { return null; }
}
