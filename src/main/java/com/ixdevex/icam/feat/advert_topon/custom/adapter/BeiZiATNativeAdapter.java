/*
 * Adapts the BeiZi native ad SDK to the AnyThink custom native adapter so that the mediation layer
 * can load it either as a normal waterfall request or as a client-side bid. Both entry points read
 * the app and unit ids, the timeout and the template type from serverExtra into fields. They then
 * call requestAd, which works out the ad size from localExtra and posts loadNativeAd to the main
 * thread. The SDK listener wraps the rendered view in a BeiZiATNativeExpressAd. It sends the
 * result to the bidding listener when one was given, and otherwise to mLoadListener.
 */
package com.ixdevex.icam.feat.advert_topon.custom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RequiresPermission;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.beizi.fusion.BeiZis;
import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.ixdevex.icam.feat.advert_topon.custom.adapter.util.UIUtil;
import com.tg.appcommon.android.TGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BeiZiATNativeAdapter extends CustomNativeAdapter {

    public String appId = "";
    public String unitId = "";

    public final String logTag = "TGAdvertLog_" + BeiZiATNativeAdapter.class.getSimpleName();

    public int width = 0;
    public int height = 0;

    //设置超时时间
    public long timeoutMillis = 5000L;

    //模板类型，默认 1
    public int templateType = 1;

    /**
     * Created once per adapter instance in loadNativeAd and reused by later loads, together with
     * the listener attached on that first creation.
     */
    public NativeAd nativeAd;

    /**
     * Replaced on every successful load; the SDK callbacks forward impression, click and close
     * events to whichever wrapper is current.
     */
    public BeiZiATNativeExpressAd nativeExpressAd;

    @Override
    @RequiresPermission("android.permission.INTERNET")
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        try {
            // Both keys must be present; an empty-string value still passes this check.
            if (!serverExtra.containsKey("appid") || !serverExtra.containsKey("unitid")) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "appid or unitid is empty!");
                }
                return;
            }

            appId = (String) serverExtra.get("appid");
            unitId = (String) serverExtra.get("unitid");
            TGLog.i(logTag, "loadCustomNetworkAd appId : " + appId + " , unitid : " + unitId);
            // The timeout and templateType values are expected as numeric strings. A non-numeric
            // value throws, the catch below only prints it, and so no load callback is sent for
            // that request.
            if (serverExtra.containsKey("timeout") && !TextUtils.isEmpty((String) serverExtra.get("timeout"))) {
                timeoutMillis = Integer.parseInt((String) serverExtra.get("timeout"));
            }

            //请求信息流的模板类型
            if (serverExtra.containsKey("templateType") && !TextUtils.isEmpty((String) serverExtra.get("templateType"))) {
                templateType = Integer.parseInt((String) serverExtra.get("templateType"));
            }

            // A null bidding listener selects the waterfall path, so results go to mLoadListener.
            requestAd(context, localExtra, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadNativeAd(final Context context, ATBiddingListener biddingListener) {
        //1.初始化
        BeiZiATInitManager.getInstance().initSDK(context, appId);

        //2.初始化Native
        if (nativeAd == null) {
            // The SDK is given the timeout and template type as they stand at first creation;
            // later changes to these fields do not reach an existing NativeAd.
            nativeAd = new NativeAd(context, unitId, new NativeAdListener() {

                @Override
                public void onAdFailed(int i) {
                    TGLog.i(logTag, "NativeAd onAdFailed() i : " + i);

                    // A bid request is answered through the bidding listener with the SDK error
                    // code as the fail reason; a plain load reports to mLoadListener instead.
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(i + ""), null);
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("", "i : " + i);
                        }
                    }
                }

                @Override
                public void onAdLoaded(View view) {
                    TGLog.i(logTag, "NativeAd onAdLoaded() biddingListener ");
                    List<CustomNativeAd> customNativeAdList = new ArrayList<>();
                    nativeExpressAd = new BeiZiATNativeExpressAd(nativeAd, view);
                    if (biddingListener != null) {
                        int price = 0;
                        price = nativeAd.getECPM();
                        TGLog.i(logTag, "NativeAd ecpm : " + price);
                        // A negative eCPM is clamped to 0 so the bid never carries a negative
                        // price. The value is reported in RMB cents with a fresh random token.
                        if (price < 0) {
                            price = 0;
                        }
                        ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB_CENT;
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, UUID.randomUUID().toString(), null, currency), nativeExpressAd);
                    } else {
                        // A plain load hands over a one-element array holding the wrapper.
                        customNativeAdList.add(nativeExpressAd);

                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded(customNativeAdList.toArray(new CustomNativeAd[customNativeAdList.size()]));
                        }
                    }
                }

                @Override
                public void onAdShown() {
                    TGLog.i(logTag, "NativeAd onAdShown() ");
                    if (nativeExpressAd != null) {
                        nativeExpressAd.notifyAdImpression();
                    }
                }

                @Override
                public void onAdClosed(View view) {
                    TGLog.i(logTag, "NativeAd onAdClosed() ");

                    if (nativeExpressAd != null) {
                        // The view is first detached from its parent, and then the close is
                        // reported to the mediation layer as a dislike click.
                        nativeExpressAd.onAdClose();
                    }

                    if (nativeExpressAd != null) {
                        nativeExpressAd.notifyAdDislikeClick();
                    }

                }

                @Override
                public void onAdClick() {
                    TGLog.i(logTag, "NativeAd onAdClick() ");

                    if (nativeExpressAd != null) {
                        nativeExpressAd.notifyAdClicked();
                    }


                }

                @Override
                public void onAdClosed() {
                    TGLog.i(logTag, "NativeAd onAdClosed() ");
                }
            }, timeoutMillis, templateType);
        }

        //3.请求广告
        nativeAd.loadAd(width, height);


    }

    @Override
    public void destory() {
        // Destroying the wrapper also destroys the SDK NativeAd that it holds.
        if (nativeExpressAd != null) {
            nativeExpressAd.destroy();
        }
    }

    @RequiresPermission("android.permission.INTERNET")
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // Unlike loadCustomNetworkAd, a parse failure here is not caught inside this method.
        if (serverExtra.containsKey("appid") && serverExtra.containsKey("unitid")) {
            appId = (String) serverExtra.get("appid");
            unitId = (String) serverExtra.get("unitid");
            TGLog.i(logTag, "startBiddingRequest appId : " + appId + " , unitid : " + unitId);
            if (serverExtra.containsKey("timeout") && !TextUtils.isEmpty((String) serverExtra.get("timeout"))) {
                timeoutMillis = Integer.parseInt((String) serverExtra.get("timeout"));
            }

            //请求信息流的模板类型
            if (serverExtra.containsKey("templateType") && !TextUtils.isEmpty((String) serverExtra.get("templateType"))) {
                templateType = Integer.parseInt((String) serverExtra.get("templateType"));
            }

            requestAd(context, localExtra, biddingListener);

            return true;
        }

        // When an id is missing, the error goes to the bidding listener when one was given and
        // otherwise to mLoadListener, and the method still returns true.
        if (biddingListener != null) {
            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("appid or unitid is empty!"), null);
        } else if (mLoadListener != null) {
            mLoadListener.onAdLoadError("", "appid or unitid is empty!");
        }

        return true;

    }

    @RequiresPermission("android.permission.INTERNET")
    public final void requestAd(Context context, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        try {
            // The value is read through toString, so both Integer and String entries are accepted;
            // anything unparsable leaves the previous width in place.
            if (localExtra.containsKey("key_width")) {
                width = Integer.parseInt(localExtra.get("key_width").toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (localExtra.containsKey("key_height")) {
                height = Integer.parseInt(localExtra.get("key_height").toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Index 0 and index 2 are taken off the width and index 1 and index 3 off the height; the
        // default of all zeros leaves the size unchanged.
        int[] padding = new int[]{0, 0, 0, 0};

        try {
            if (localExtra.containsKey("key_beizi_padding")) {
                padding = (int[]) localExtra.get("key_beizi_padding");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // For example, a width of 1080 px with padding {30, 0, 30, 0} becomes 1020 px, which
        // UIUtil.px2dip then converts to dip for loadAd.
        width = UIUtil.px2dip(context, width - padding[0] - padding[2]);
        height = UIUtil.px2dip(context, height - padding[1] - padding[3]);

        try {
            // Loading is posted to the main thread; if posting throws, the failure goes only to
            // mLoadListener, even on a bid request.
            postOnMainThread(() -> loadNativeAd(context, biddingListener));
        } catch (Exception e) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "e : " + e);
            }
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return BeiZis.getSdkVersion();
    }

    @Override
    public String getNetworkName() {
        return "BeiZi";
    }
}
