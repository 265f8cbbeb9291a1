/* Stand-in for the Baidu Mobads SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import java.util.LinkedHashMap;

public class SplashAd {
    private SplashAdListener listener;

    public interface SplashAdDownloadDialogListener {
        void adDownloadWindowShow();
        void adDownloadWindowClose();
        void onADPermissionShow();
        void onADPermissionClose();
        void onADPrivacyLpShow();
        void onADPrivacyLpClose();
        void onADFunctionLpShow();
        void onADFunctionLpClose();
    }

    public interface SplashCardAdListener {
        void onCardShow();
        void onCardClick();
        void onCardClose();
    }

    public SplashAd(Context context, String adPlaceId, RequestParameters params, SplashAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onAdFailed("no fill"); });
    }

    public void loadBiddingAd(String adm) { load(); }
    public void setListener(SplashInteractionListener listener) { this.listener = listener; }
    public void setDownloadDialogListener(SplashAdDownloadDialogListener l) { }
    /**
     * Adds no view to the container here, unlike the Baidu SDK, which renders the loaded splash
     * into it; isReady likewise always answers false.
     */
    public void show(ViewGroup container) { }
    public boolean hasSplashCardView() { return false; }
    public void showSplashCardView(Activity activity, SplashCardAdListener l) { }
    public String getAdDataForKey(String key) { return null; }
    public void biddingSuccess(LinkedHashMap<String, Object> map, BiddingListener l) { }
    public void biddingFail(LinkedHashMap<String, Object> map, BiddingListener l) { }
    public String getBiddingToken() { return null; }
    public boolean isReady() { return false; }
    public void destroy() { }
}
