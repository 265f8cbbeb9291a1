/*
 * Turns an ad response into feed ad objects for the caller's FeedAdListener, or forwards a load
 * error. On success the work is posted to the UI thread. There, each Ad in the response is wrapped
 * in an anonymous PtgFeedAd that reads its text, images, style and action from that Ad and owns a
 * PtgApiCommonFilterAdapter built from the slot and the Ad. Clicks and shows are handled only
 * after the host passes its views to registerViewForInteraction, and the impression is tracked
 * once per wrapper. A download listener set on any wrapper is written onto the shared loader.
 */
package com.torvalia.ptgapi.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.helper.CallManager;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgDownloadStatusController;
import com.torvalia.adsdk.lib.interf.PtgFeedAd;
import com.torvalia.adsdk.lib.interf.PtgNativeAd;
import com.torvalia.adsdk.lib.model.Ad;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdObject;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.Callback;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.model.PtgImage;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingManager;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.ptgapi.component.TrackingView;
import com.torvalia.ptgapi.delegate.PtgNativeAdListenerDelegate;
import com.torvalia.ptgapi.filter.PtgApiCommonFilterAdapter;
import com.torvalia.ptgapi.utils.MainLooper;
import com.torvalia.ptgapi.utils.Transformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The four fields are fixed at construction and are read by every wrapper this callback creates.
 */
class AutoRenderAdCallback implements Callback<AdObject> {
    public final AdSlot adSlot;
    public final Context context;
    public final PtgAdNative.FeedAdListener feedAdListener;
    public final PtgAutoRenderAdLoader loader;

    @Override
    public void onError(AdError adError) {
        // Errors are dropped silently when no listener was given. Otherwise the code and message
        // are copied into a fresh AdErrorImpl tagged with consumer type ptgapi.
        if (feedAdListener != null) {
            Logger.d("PtgAutoRenderAdLoader", "loadAutoRenderAd onError error code:" + adError.getErrorCode()
                    + "msg:" + adError.getMessage());
            feedAdListener.onError(new AdErrorImpl(adError.getErrorCode(), adError.getMessage()).setConsumerType("ptgapi"));
        }
    }

    @Override
    public void onSuccess(final AdObject ad) {
        Logger.d("PtgAutoRenderAdLoader", "loadAutoRenderAd onSuccess");
        // Building the wrappers and calling onFeedAdLoad both happen inside this runnable, posted
        // through MainLooper.runOnUiThread.
        MainLooper.runOnUiThread(new Runnable() {
            public void run() {
                List ptgFeedAds = new ArrayList();
                List<Ad> ads = ad.getAd();
                // One wrapper is made per Ad, in response order.
                for (int i = 0; i < ads.size(); i++) {
                    final Ad gdtAd = (Ad) ads.get(i);
                    ptgFeedAds.add(new PtgFeedAd() {
                        private String adId;
                        // Holds the wrapper itself so the TrackingView callback below can pass it
                        // to onAdShow, because this inside that callback would mean the callback.
                        PtgFeedAd self;
                        // Set once the impression has been reported, so that later show events
                        // from the same wrapper do not report it again.
                        public boolean hasDoTrackImp;
                        private AdFilterAdapter filterAdapter;

                        {
                            this.self = this;
                            this.hasDoTrackImp = false;
                            // Each wrapper starts with its own adapter built from the slot and its
                            // Ad, and setAdFilterAdapter may replace it later.
                            this.filterAdapter = new PtgApiCommonFilterAdapter(adSlot, gdtAd);
                        }

                        // Caches the request id from the filter adapter's AdInfo. While the cached
                        // id is still empty, the lookup is retried on each call, so an id that
                        // appears later is picked up.
                        public String getAdId() {
                            if (TextUtils.isEmpty(this.adId)) {
                                AdInfo adInfo = this.filterAdapter.getAdInfo();
                                if (adInfo != null) {
                                    this.adId = adInfo.getRequestId();
                                }
                            }
                            return this.adId;
                        }

                        // The methods here that return null or 0 cover values this ad source does
                        // not supply. Callers get null views, logos, icons, button text and filter
                        // words.
                        public View getAdView() {
                            return null;
                        }

                        // Style and action codes from the Ad are mapped to SDK constants by
                        // Transformer.
                        public int getImageMode() {
                            return Transformer.ptgImageMode(gdtAd.getStyle());
                        }

                        // The main image from getSrc comes first, then each extra URL in order,
                        // with sizes left at 0. For example, a src plus two ext_urls yields three
                        // images.
                        public List<PtgImage> getImageList() {
                            List arrayList = new ArrayList();
                            arrayList.add(new PtgImage(0, 0, gdtAd.getSrc()));
                            List<String> ext_urls = gdtAd.getExt_urls();
                            if (ext_urls != null && ext_urls.size() > 0) {
                                for (int i = 0; i < ext_urls.size(); i++) {
                                    arrayList.add(new PtgImage(0, 0, (String) ext_urls.get(i)));
                                }
                            }
                            return arrayList;
                        }

                        public Bitmap getAdLogo() {
                            return null;
                        }

                        public String getSource() {
                            return gdtAd.getSource();
                        }

                        public String getDescription() {
                            return gdtAd.getDesc();
                        }

                        public String getTitle() {
                            return gdtAd.getTitle();
                        }

                        public int getInteractionType() {
                            return Transformer.ptgInteractionType(gdtAd.getAction());
                        }

                        public int getAppScore() {
                            return 0;
                        }

                        public int getAppCommentNum() {
                            return 0;
                        }

                        public int getAppSize() {
                            return 0;
                        }

                        public PtgImage getIcon() {
                            return null;
                        }

                        public PtgImage getVideoCoverImage() {
                            return null;
                        }

                        public double getVideoDuration() {
                            return gdtAd.getDuration();
                        }

                        public String getButtonText() {
                            return null;
                        }

                        public void destroy() {
                        }

                        public List<PtgFilterWord> getFilterWords() {
                            return null;
                        }

                        // A null argument is ignored, so the wrapper always keeps a non-null
                        // adapter.
                        public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
                            if (adFilterAdapter != null) {
                                this.filterAdapter = adFilterAdapter;
                            }
                        }

                        public AdFilterAdapter getAdFilterAdapter() {
                            return this.filterAdapter;
                        }

                        public PtgDownloadStatusController getDownloadStatusController() {
                            return null;
                        }

                        public Map<String, Object> getMediaExtraInfo() {
                            return null;
                        }

                        public void setActivityForDownloadApp(Activity activity) {
                        }

                        public void setDownloadListener(PtgAppDownloadListener ptgAppDownloadListener) {
                            // Writes onto the loader rather than the ad, so every wrapper from the
                            // same loader shares one download listener and the last call wins.
                            AutoRenderAdCallback.this.loader.downloadListener = ptgAppDownloadListener;
                        }

                        public void setVideoAdListener(VideoAdListener videoAdListener) {
                        }

                        public String getConsumer() {
                            return "ptgapi";
                        }

                        // No clicks are reported and no impression is tracked for this ad until
                        // the host calls this method.
                        public void registerViewForInteraction(ViewGroup viewGroup, List<View> list, final PtgNativeAd.AdInteractionListener adInteractionListener) {
                            // The delegate wraps the raw AdObject and the host's listener, and the
                            // click and show handlers below share it.
                            final PtgNativeAdListenerDelegate delegate =
                                    new PtgNativeAdListenerDelegate(ad, adInteractionListener);

                            // Each view in the list gets a click handler that first reports the
                            // click through CallManager with this Ad and slot, then tells the host
                            // through the delegate. Any click listener already set on those views
                            // is replaced.
                            for (int i = 0; i < list.size(); i++) {
                                ((View) list.get(i)).setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View view) {
                                        CallManager.callViewClick(context,
                                                gdtAd, adSlot);
                                        if (null != delegate) {
                                            delegate.onAdClicked(view, null);
                                        }
                                    }
                                });
                            }
                            if (viewGroup != null) {
                                try {
                                    // The tracker is built with the SDK's context, not the context
                                    // passed to this callback. It is added as a child of viewGroup
                                    // so that its show callback can fire.
                                    TrackingView trackingView = new TrackingView(PtgAdSdk.getContext());
                                    trackingView.setShowCallback(new TrackingView.ShowCallback() {
                                        // onAdShow is forwarded on every show event, but
                                        // doTrackImp is sent only the first time for this wrapper.
                                        public void onShowSuccess() {
                                            if (null != delegate) {
                                                delegate.onAdShow(self);
                                            }
                                            if (!hasDoTrackImp) {
                                                hasDoTrackImp = true;
                                                TrackingManager.get().doTrackImp(ad);
                                            }
                                        }
                                    });
                                    // Any failure while creating or attaching the tracker is
                                    // swallowed. Clicks stay wired, but shows and impressions then
                                    // go unreported.
                                    viewGroup.addView(trackingView);
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                }
                // Only the first wrapper reaches the listener; the others are built but not
                // delivered. The response must hold at least one ad for get(0) to succeed, and
                // nothing is delivered when no listener was given.
                if (feedAdListener != null) {
                    feedAdListener.onFeedAdLoad((PtgFeedAd) ptgFeedAds.get(0));
                }
            }
        });
    }

    AutoRenderAdCallback(PtgAutoRenderAdLoader loader, AdSlot adSlot, Context context,
                                PtgAdNative.FeedAdListener feedAdListener) {
        this.loader = loader;
        this.adSlot = adSlot;
        this.context = context;
        this.feedAdListener = feedAdListener;
    }
}
