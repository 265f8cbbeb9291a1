/*
 * Plugs the OpenAD splash network into the AnyThink mediation layer as a custom splash adapter.
 * Loading makes the same checks and uses the same shared SDK init as the banner adapter, then
 * builds an AdView that renders into a RelativeLayout owned by this adapter. The ready event
 * becomes a client-side bid or a cache-loaded notice, depending on isC2SBidding, and show, click
 * and dismiss events go to the splash impression listener. Later, show moves that container into
 * the host's ViewGroup and asks the AdView to display the splash, so a load must have succeeded
 * first.
 */
package com.ixdevex.icam.feat.advert_topon.custom.adapter.openad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.AdViewListener;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.AdView;

import java.util.Map;

public class AlexCloooudSplashAdapter extends CustomSplashAdapter {

    public final String logTag = "TGAdvertLog_AlexCloooudSplashAdapter";
    /**
     * Set by startBiddingRequest before loading; onAdReady uses it to choose between reporting a
     * bid and reporting a loaded ad.
     */
    public boolean isC2SBidding = false;
    public String slotId;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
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
                // Repeats the Activity check inside the init callback, since the AdView below is
                // built with the context cast to Activity.
                if (!(context instanceof Activity)) {
                    return;
                }

                // Built from the application context and passed to the request as the splash
                // container; show later attaches this same view to the host layout.
                mSplashRootContainer = new RelativeLayout(context.getApplicationContext());

                // sizes[0] and sizes[1] are used as width and height in dp, so the splash is
                // requested at full screen size, with a 50,000 ms request timeout.
                int[] sizes = Util.getScreenSizeInDP(context);

                // 20151019: splash ad type
                AdRequestConfig adRequestConfig = new AdRequestConfig.Builder()
                        .AdType(20151019)
                        .requestTimeOutMillis(50000L)
                        .slotId(slotId)
                        .widthDp(sizes[0])
                        .heightDp(sizes[1])
                        .splashContainer(mSplashRootContainer)
                        .build();

                adView = new AdView((Activity) context, adRequestConfig);
                adView.setListener(new AdViewListener() {
                    @Override
                    public void onAdReady(int i) {
                        if (isC2SBidding) {
                            runOnNetworkRequestThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any exception from the bidding listener is caught and
                                    // dropped, so it never propagates out of this runnable.
                                    try {
                                        if (mBiddingListener != null) {
                                            mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(i, System.currentTimeMillis() + "", null, ATAdConst.CURRENCY.RMB), null);
                                        }
                                    } catch (Throwable e) {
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
                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        Log.e("CLOOOUD_POLY", "onAdClick: ");
                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdClicked();
                        }
                    }

                    @Override
                    public void onAdDismissed(String s) {
                        // Dismissal is forwarded here, whereas the banner adapter leaves
                        // onAdDismissed empty.
                        Log.e("CLOOOUD_POLY", "onAdDismissed: ");
                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdDismiss();
                        }
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        // Every SDK failure after init uses code 9999; an init failure arrives
                        // through onFail below with an empty code.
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
    public void destory() {

    }

    /**
     * Null until the init success callback runs; show detaches it from any old parent and attaches
     * it to the host.
     */
    public RelativeLayout mSplashRootContainer;
    public AdView adView;

    @Override
    public boolean isAdReady() {
        // Always returns true, so show proceeds without asking the SDK whether the splash is
        // ready.
        return true;
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        if (isAdReady()) {
            if (mSplashRootContainer != null) {
                // A view can have only one parent, and addView throws if it already has one, so
                // the container is first removed from wherever an earlier show put it.
                ViewParent parent = mSplashRootContainer.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mSplashRootContainer);
                }
            }

            viewGroup.addView(mSplashRootContainer);
            // Called after the container is in the host layout, because the request named this
            // container as the splash container.
            adView.showSplashAd();
        }
    }

    @Override
    public String getNetworkName() {
        // Name and version come from the init manager, so the splash adapter reports the same
        // network values as the init step.
        return AlexCloooudInitManager.getInstance().getNetworkName();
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
        return AlexCloooudInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean startBiddingRequest(Context context,
                                       Map<String, Object> serverExtra,
                                       Map<String, Object> localExtra,
                                       final ATBiddingListener biddingListener) {
        isC2SBidding = true;
        // The biddingListener argument is not used; the bid result is sent through
        // mBiddingListener once onAdReady fires.
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    /**
     * Also stores slot_id into the field, so it must run before the request is built.
     */
    public final boolean validateParams(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        String appId = ATInitMediation.getStringFromMap(serverExtra, "app_id");
        slotId = ATInitMediation.getStringFromMap(serverExtra, "slot_id");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slotId);
    }
}
