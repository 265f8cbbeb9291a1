/* Stand-in for the CSJ (Pangle) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import java.util.Map;

/** Never handed out: every express load ends in no fill. */
public interface TTNativeExpressAd {
    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    interface ExpressVideoAdListener {
        void onVideoLoad();
        void onVideoError(int errorCode, int extraCode);
        void onVideoAdStartPlay();
        void onVideoAdPaused();
        void onVideoAdContinuePlay();
        void onProgressUpdate(long current, long duration);
        void onVideoAdComplete();
        void onClickRetry();
    }

    void render();
    View getExpressAdView();
    void destroy();
    void setExpressInteractionListener(ExpressAdInteractionListener listener);
    void setVideoAdListener(ExpressVideoAdListener listener);
    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);
    void setDislikeDialog(TTDislikeDialogAbstract dialog);
    DislikeInfo getDislikeInfo();
    void setDownloadListener(TTAppDownloadListener listener);
    void setCanInterruptVideoPlay(boolean can);
    int getInteractionType();
    Map<String, Object> getMediaExtraInfo();
}
