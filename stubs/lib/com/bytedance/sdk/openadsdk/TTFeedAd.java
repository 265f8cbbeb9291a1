/* Stand-in for the CSJ (Pangle) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;
import java.util.Map;

/** Never handed out: every feed load ends in no fill. */
public interface TTFeedAd extends TTNativeAd {
    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);
        void onVideoError(int errorCode, int extraCode);
        void onVideoAdStartPlay(TTFeedAd ad);
        void onVideoAdPaused(TTFeedAd ad);
        void onVideoAdContinuePlay(TTFeedAd ad);
        void onProgressUpdate(long current, long duration);
        void onVideoAdComplete(TTFeedAd ad);
    }

    interface VideoRewardListener {
        void onFeedRewardCountDown(int seconds);
    }

    int getImageMode();
    int getInteractionType();
    Map<String, Object> getMediaExtraInfo();
    void destroy();
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            List<View> directDownloadViews, View dislikeView, TTNativeAd.AdInteractionListener listener);
    TTAdDislike getDislikeDialog(Activity activity);
    void setVideoAdListener(VideoAdListener listener);
    void setVideoRewardListener(VideoRewardListener listener);
    void setDownloadListener(TTAppDownloadListener listener);
}
