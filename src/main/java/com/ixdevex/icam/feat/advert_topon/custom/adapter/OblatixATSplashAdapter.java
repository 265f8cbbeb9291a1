/*
 * Connects Oblatix splash ads to the TopOn custom splash adapter contract. There are two entry
 * points: loadCustomNetworkAd for plain loading and startBiddingRequest for client-side bidding.
 * Both read appid and unitid from serverExtra, then call prepareRequest, which reads the size from
 * localExtra and posts requestSplashAd to the main thread. requestSplashAd initialises the SDK if
 * needed, builds an OblatixAdParam whose callback reports to the bidding listener when one was
 * passed and to mLoadListener otherwise, and loads through the shared adEngine. show later posts
 * showSplashAd, which renders into the container with the same engine; destory releases it.
 */
package com.ixdevex.icam.feat.advert_topon.custom.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.blankj.utilcode.util.ProcessUtils;
import com.oblatix.adsdk.app.OblatixAdSdk;
import com.oblatix.adsdk.app.OblatixAdSdkConfig;
import com.oblatix.adsdk.biz.core.OblatixAdEngine;
import com.oblatix.adsdk.biz.param.OblatixAdParam;
import com.oblatix.adsdk.callback.AdSdkCallBack;
import com.ixdevex.icam.feat.advert.AdvertSdkConfig;
import com.ixdevex.icam.feat.advert_topon.custom.adapter.util.UIUtil;
import com.tg.appcommon.android.TGLog;

import java.util.Map;
import java.util.UUID;

/**
 * TopOn 自定义 Adapter：萤石开屏广告。
 */
public class OblatixATSplashAdapter extends CustomSplashAdapter {

    /**
     * Tag passed to every TGLog call in this adapter, for both the load and the show callbacks.
     */
    public final String TG_LOG_TAG_OblatixAdapter = "TGAdvertLog_TopOnSplashAdvert_OblatixAdapter";

    /**
     * Media id taken from serverExtra "appid"; initSdkIfNeeded passes it to OblatixAdSdkConfig, so
     * it must be set before the posted request runs.
     */
    public String appId = "";

    /**
     * Must be decimal integer text, because requestSplashAd turns it into the ad position id with
     * Integer.parseInt.
     */
    public String unitId = "";

    // 是否已完成 SDK 初始化
    public boolean sdkInitialized = OblatixAdSdk.INSTANCE.isInitSuccess();

    /**
     * Created by the first requestSplashAd and reused by later loads, isAdReady and showSplashAd;
     * set back to null by destory.
     */
    public OblatixAdEngine adEngine = null;

    /**
     * Rebuilt on every request, carrying that request's load callback.
     */
    public OblatixAdParam adParam;

    /**
     * Read from localExtra "key_width" in pixels, then replaced by its UIUtil.px2dip result; stays
     * 0 before conversion when the key is absent.
     */
    public int adWidth = 0;

    /**
     * Same handling as adWidth, using the "key_height" entry.
     */
    public int adHeight = 0;

    // 默认超时 5 秒
    public int timeoutMillis = 5000;

    /**
     * Plain load path: prepareRequest gets a null bidding listener, so every load result goes to
     * mLoadListener.
     */
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // A bad cast or a non-numeric timeout is printed here and reported to mLoadListener as a
        // load error.
        try {
            // Only the presence of the keys is checked, so a key that maps to an empty string
            // still passes.
            if (!serverExtra.containsKey("appid") || !serverExtra.containsKey("unitid")) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "appid or unitid is empty!");
                }
                return;
            }

            appId = (String) serverExtra.get("appid");
            unitId = (String) serverExtra.get("unitid");
            TGLog.i(TG_LOG_TAG_OblatixAdapter, "loadCustomNetworkAd appId : " + appId + " , unitid : " + unitId);

            // The timeout arrives as text: "3000" sets timeoutMillis to 3000, while a missing or
            // empty value keeps the 5000 default.
            if (serverExtra.containsKey("timeout") && !TextUtils.isEmpty((String) serverExtra.get("timeout"))) {
                timeoutMillis = Integer.parseInt((String) serverExtra.get("timeout"));
            }

            prepareRequest(context, localExtra, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", e.toString());
            }
        }
    }

    /**
     * Bidding path; it returns true both when the keys are missing and after the request is
     * posted.
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // On missing keys the error goes to the bidding listener, or to mLoadListener when there
        // is none.
        if (!serverExtra.containsKey("appid") || !serverExtra.containsKey("unitid")) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("appid or unitid is empty!"), null);
            } else if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "appid or unitid is empty!");
            }
            return true;
        }

        appId = (String) serverExtra.get("appid");
        unitId = (String) serverExtra.get("unitid");
        // The initSuccess value logged here is the one sdkInitialized captured when this adapter
        // was constructed.
        TGLog.i(TG_LOG_TAG_OblatixAdapter, "startBiddingRequest appId : " + appId + " , unitid : " + unitId + "， initSuccess = " + sdkInitialized);

        // Passing the listener makes onAdLoaded answer with an eCPM bid instead of a cache-loaded
        // event.
        prepareRequest(context, localExtra, biddingListener);

        return true;
    }

    /**
     * 初始化 SDK。
     */
    public final void initSdkIfNeeded(Context context) {
        // Runs only in the main process and only when sdkInitialized, captured at construction, is
        // false.
        if (!sdkInitialized && ProcessUtils.isMainProcess()) {
            AdvertSdkConfig advertSdkConfig = new AdvertSdkConfig(true, false);
            // Uses appId as the media id, turns debug and test mode off, and takes privacy
            // settings from OblatixToponPrivacyConfig.
            OblatixAdSdkConfig sdkConfig = new OblatixAdSdkConfig.Builder().setMediaId(appId).setDebug(false).isTest(false).setPrivacyConfig(new OblatixToponPrivacyConfig(advertSdkConfig)).build();
            // If the application context is not an Application, init is skipped and the load below
            // still proceeds.
            if (context.getApplicationContext() instanceof Application) {
                OblatixAdSdk.INSTANCE.init((Application) context.getApplicationContext(), sdkConfig);
            }
        }
    }

    /**
     * 解析广告位尺寸并切换到主线程加载广告。
     */
    public final void prepareRequest(final Context context, Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        // Width and height are parsed in separate try blocks, so a bad width does not stop the
        // height. toString accepts both Integer and String values: Integer 1080 becomes "1080" and
        // then 1080.
        try {
            if (localExtra.containsKey("key_width")) {
                adWidth = Integer.parseInt(localExtra.get("key_width").toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (localExtra.containsKey("key_height")) {
                adHeight = Integer.parseInt(localExtra.get("key_height").toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Both values pass through UIUtil.px2dip even when no size was given, and this runs on the
        // caller's thread before the post.
        adWidth = UIUtil.px2dip(context, adWidth);
        adHeight = UIUtil.px2dip(context, adHeight);

        // The SDK load runs on the main thread, and the lambda captures the bidding listener for
        // the callbacks.
        postOnMainThread(() -> requestSplashAd(context, biddingListener));
    }


    /**
     * 请求萤石开屏广告
     */
    private void requestSplashAd(final Context context, final ATBiddingListener biddingListener) {
        // Initialisation happens just before the load, so appId must already hold the media id.
        initSdkIfNeeded(context);

        int advertPositionId;
        try {
            advertPositionId = Integer.parseInt(unitId);
        } catch (NumberFormatException e) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("unitid is invalid!"), null);
            } else if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "unitid is invalid!");
            }
            return;
        }
        // Load results go to the bidding listener or to mLoadListener, and display events go to
        // mImpressionListener.
        adParam = new OblatixAdParam.Builder(advertPositionId).callBack(new AdSdkCallBack() {
            @Override
            public void onAdLoaded() {
                TGLog.i(TG_LOG_TAG_OblatixAdapter, "onAdLoaded() biddingListener : " + biddingListener + "，mLoadListener = " + mLoadListener);
                if (biddingListener != null) {
                    // adEngine is assigned below before loadSplashAd is called, so the callback
                    // reads the engine that loaded the ad.
                    double ecpm = adEngine.getECPM();
                    TGLog.i(TG_LOG_TAG_OblatixAdapter, "splash : ecpm : " + ecpm);
                    // A negative value is clamped to 0, which isEcpmPositive then rejects. So -1
                    // and 0 both become a failed bid, while 12.5 bids 12.5.
                    if (ecpm < 0) {
                        ecpm = 0;
                    }

                    if (isEcpmPositive(ecpm)) {
                        // Each successful bid carries a fresh random UUID as its token.
                        String token = UUID.randomUUID().toString();
                        TGLog.i(TG_LOG_TAG_OblatixAdapter, "onAdLoaded token： " + token);
                        // The eCPM is reported in RMB cents.
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, token, null, ATAdConst.CURRENCY.RMB_CENT), null);
                    } else {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bidding fail"), null);
                    }
                } else {
                    // Without bidding, a successful load is signalled as a cached ad.
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                    }
                }
            }

            @Override
            public void onAdFail(int code, @NonNull String message) {
                TGLog.i(TG_LOG_TAG_OblatixAdapter, "onAdFailedToLoad() i : " + code + "，biddingListener = " + biddingListener + "，mLoadListener = " + mLoadListener);
                if (biddingListener != null) {
                    // The numeric code becomes the failure reason, and the SDK message is dropped.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("" + code), null);
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("" + code, "");
                    }
                }
            }

            @Override
            public void onAdExposed() {
                TGLog.i(TG_LOG_TAG_OblatixAdapter, "onAdShown()");
                // Exposure is reported as the splash being shown.
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdItemChecked(int i) {
                super.onAdItemChecked(i);
            }

            @Override
            public void onAdEmpty() {
                TGLog.i(TG_LOG_TAG_OblatixAdapter, "onAdEmpty()");
                super.onAdEmpty();
                // An empty fill is a failed bid, or the load error "adEmpty" when there is no
                // bidding.
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bidding fail"), null);
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("adEmpty", "");
                    }
                }
            }

            @Override
            public boolean onAdClose(@Nullable View view) {
                TGLog.i(TG_LOG_TAG_OblatixAdapter, "onAdClose()");
                // Returns the superclass result unchanged; dismissal is reported from
                // onSplashAdClose instead.
                return super.onAdClose(view);
            }

            @Override
            public void onSplashAdClose(boolean jump) {
                TGLog.i(TG_LOG_TAG_OblatixAdapter, "onAdClosed()");
                // Close, skip and countdown end each report onSplashAdDismiss to
                // mImpressionListener.
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdClick() {
                TGLog.i(TG_LOG_TAG_OblatixAdapter, "onAdClicked()");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onAdSkip() {
                super.onAdSkip();
                TGLog.i(TG_LOG_TAG_OblatixAdapter, "onAdSkip()");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdCountDownFinish() {
                TGLog.i(TG_LOG_TAG_OblatixAdapter, "萤石广告倒计时结束");
                TGLog.i(TG_LOG_TAG_OblatixAdapter, "ladEngine.showAd 萤石广告倒计时结束 mImpressionListener = " + mImpressionListener);
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }
        }).build();

        // The engine is built once with the first request's context; later requests reuse it.
        if (adEngine == null) {
            TGLog.i(TG_LOG_TAG_OblatixAdapter, "appId : " + appId + " , unitid : " + unitId);
            if (adEngine == null) {
                adEngine = new OblatixAdEngine(context);
            }
        }
        // Results arrive through adParam's callback defined above.
        adEngine.loadSplashAd(adParam);
    }

    /**
     * 展示开屏广告
     */
    private void showSplashAd(ViewGroup viewGroup) {
        TGLog.i(TG_LOG_TAG_OblatixAdapter, "ladEngine.showAd:viewGroup" + viewGroup + " , adEngine : " + adEngine);
        // Does nothing when the engine is null, because it was never loaded or was destroyed, or
        // when the container is null.
        if (adEngine != null && viewGroup != null) {
            // Display gets its own callback; load events in it are only logged, and display events
            // go to mImpressionListener.
            adEngine.showAd(viewGroup, new AdSdkCallBack() {
                @Override
                public void onAdLoaded() {
                    TGLog.i(TG_LOG_TAG_OblatixAdapter, "ladEngine.showAd onAdLoaded()，mLoadListener = " + mLoadListener);
                }

                @Override
                public void onAdFail(int code, @NonNull String message) {
                    TGLog.i(TG_LOG_TAG_OblatixAdapter, "ladEngine.showAd onAdFailedToLoad() i : " + code + "，mLoadListener = " + mLoadListener);
                    // A display failure reaches mImpressionListener as a dismissal.
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }

                @Override
                public void onAdExposed() {
                    TGLog.i(TG_LOG_TAG_OblatixAdapter, "ladEngine.showAd onAdShown()");
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdShow();
                    }
                }

                @Override
                public void onAdItemChecked(int i) {
                    super.onAdItemChecked(i);
                }

                @Override
                public void onAdEmpty() {
                    // An empty result during display only delegates to the superclass.
                    super.onAdEmpty();
                }

                @Override
                public boolean onAdClose(@Nullable View view) {
                    TGLog.i(TG_LOG_TAG_OblatixAdapter, "ladEngine.showAd onAdClose()");
                    return super.onAdClose(view);
                }

                @Override
                public void onSplashAdClose(boolean jump) {
                    TGLog.i(TG_LOG_TAG_OblatixAdapter, "ladEngine.showAd onAdClosed()");
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }

                @Override
                public void onAdClick() {
                    TGLog.i(TG_LOG_TAG_OblatixAdapter, "ladEngine.showAd onAdClicked()");
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdClicked();
                    }
                }

                @Override
                public void onAdSkip() {
                    super.onAdSkip();
                    TGLog.i(TG_LOG_TAG_OblatixAdapter, "ladEngine.showAd onAdSkip()");
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }

                @Override
                public void onAdCountDownFinish() {
                    TGLog.i(TG_LOG_TAG_OblatixAdapter, "ladEngine.showAd 萤石广告倒计时结束 mImpressionListener = " + mImpressionListener);
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }
            });
        }
    }

    @Override
    public void destory() {
        // Clearing the field makes isAdReady false and showSplashAd a no-op; a later request
        // creates a new engine.
        if (adEngine != null) {
            adEngine.destory();
            adEngine = null;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        // Stays empty until a request has read serverExtra.
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return OblatixAdSdk.INSTANCE.getSdkVersion();
    }

    @Override
    public String getNetworkName() {
        return "oblatix";
    }

    @Override
    public boolean isAdReady() {
        // True only when the engine exists and it reports an ad ready.
        return adEngine != null && adEngine.isAdReady();
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        // The activity is not used; only the container is handed to the main-thread display.
        postOnMainThread(() -> showSplashAd(viewGroup));
    }

    /**
     * Strictly greater than zero, so an eCPM of exactly 0 fails the bid.
     */
    public final boolean isEcpmPositive(double ecpm) {
        return ecpm > 0;
    }
}
