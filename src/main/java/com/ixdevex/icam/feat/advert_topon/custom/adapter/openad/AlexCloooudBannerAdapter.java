/*
 * Plugs the OpenAD banner network into the AnyThink mediation layer as a custom banner adapter. A
 * load first checks that the context is an Activity and that serverExtra has non-empty app_id and
 * slot_id. It then waits for the shared AlexCloooudInitManager to finish SDK setup before building
 * an AdView for the slot. The SDK's AdViewListener events become AnyThink callbacks: a ready ad is
 * reported as a client-side bid price or as a plain cache-loaded event, depending on isC2SBidding,
 * and shows and clicks go to the impression listener. The same AdView is what getBannerView later
 * hands to the mediation layer.
 */
package com.ixdevex.icam.feat.advert_topon.custom.adapter.openad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.AdViewListener;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.AdView;

import java.util.Map;

public class AlexCloooudBannerAdapter extends CustomBannerAdapter {

    public final String logTag = "TGAdvertLog_AlexCloooudBannerAdapter";

    /**
     * Created only inside the init success callback, so it stays null until the SDK has
     * initialised and a load has started; getBannerView and destory both read it.
     */
    public AdView adView;

    /**
     * Set to true by startBiddingRequest before it starts the load, and never reset here;
     * onAdReady uses it to choose between reporting a bid and reporting a loaded ad.
     */
    public boolean isC2SBidding = false;
    /**
     * Filled by validateParams from serverExtra's slot_id on every load; it is used both in the ad
     * request and as the reported placement id.
     */
    public String slotId;

    @Override
    public void destory() {
        if (adView != null) {
            adView.onDestroyAd();
        }
    }

    @Override
    public View getBannerView() {
        Log.e("CLOOOUD_POLY", "getBannerView: " + (adView == null));
        return adView;
    }

    @Override
    public String getNetworkName() {
        return "OpenAD";
    }

    @Override
    public Map<String, Object> getNetworkInfoMap() {
        return null;
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return "";
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // AdView is built with the context cast to Activity, so a non-Activity context fails the
        // load at once, before the SDK is touched.
        if (!(context instanceof Activity)) {
            notifyATLoadFail("", "OpenAD: context must be activity");
            return;
        }
        if (!validateParams(context, serverExtra, localExtra)) {
            notifyATLoadFail("", "app_id or slot_id is empty!");
            return;
        }

        AlexCloooudInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                Log.e("CLOOOUD_POLY", "onSuccess: ");

                // Only sizes[0] is used, as the request width in dp; the height is passed as 0.
                int[] sizes = Util.getScreenSizeInDP(context);

                // 20151018: banner ad type
                AdRequestConfig adRequestConfig = new AdRequestConfig.Builder()
                        .AdType(20151018)
                        .slotId(slotId)
                        .widthDp(sizes[0])
                        .heightDp(0)
                        .bannerInterval(0)
                        .build();

                adView = new AdView((Activity) context, adRequestConfig);
                adView.setListener(new AdViewListener() {
                    @Override
                    public void onAdReady(int ecpm) {
                        Log.e("CLOOOUD_POLY", "onAdReady: " + isC2SBidding);
                        // For a bid, the ecpm is sent on the network-request thread as a
                        // successful bidding result, with the current time in milliseconds as its
                        // string token and RMB as currency; for a normal load only onAdCacheLoaded
                        // fires.
                        if (isC2SBidding) {
                            runOnNetworkRequestThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mBiddingListener != null) {
                                        mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, System.currentTimeMillis() + "", null, ATAdConst.CURRENCY.RMB), null);
                                    }
                                }
                            });
                        } else {
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }
                    }

                    @Override
                    public void onAdShow(CAdInfo cAdInfo) {
                        Log.e("CLOOOUD_POLY", "onAdShow: ");
                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdClicked();
                        }
                    }

                    @Override
                    public void onAdDismissed(String s) {

                    }

                    @Override
                    public void onAdFailed(String msg) {
                        // Every SDK failure after init is reported with code 9999, while an init
                        // failure reaches the mediation layer through onFail below with an empty
                        // code.
                        notifyATLoadFail("9999", msg);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                notifyATLoadFail("", msg);
            }
        });
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra,
                                       final ATBiddingListener biddingListener) {
        isC2SBidding = true;
        // The biddingListener argument is not used here; the result goes through mBiddingListener
        // once onAdReady fires. True is returned at once, and the outcome arrives later through
        // onAdReady or onAdFailed.
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    /**
     * Besides checking both ids, this stores slot_id into the field, so it must run before the
     * request is built; app_id is only checked here, and the init manager reads it again from
     * serverExtra.
     */
    public final boolean validateParams(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        String appId = ATInitMediation.getStringFromMap(serverExtra, "app_id");
        slotId = ATInitMediation.getStringFromMap(serverExtra, "slot_id");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slotId);
    }
}
