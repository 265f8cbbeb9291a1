/*
 * Keeps one process-wide hub that passes reward-video and app-download callbacks on to registered
 * listeners and holds the advert data of the current reward video. A caller stores the config, ad
 * and slot with setAdvertData and registers listeners. Event sources then call the on* methods,
 * and each one forwards its arguments unchanged to every listener in the matching list. Each
 * register method clears its list first, so each list holds at most one listener at a time.
 * onDestroy drops the advert data and both listeners, so the getters return null until
 * setAdvertData is called again.
 */
package com.torvalia.ptgapi.component.reward;

import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.model.Ad;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.IncentiveVideoConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 激励视频回调消息转发类
 */
public class RewardMessageHandler {

    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static RewardMessageHandler ourInstance;

    /**
     * Reward-video listeners walked by the interaction forwarders.
     * registerRewardInteractionListener replaces the contents rather than appending to them, and
     * onDestroy empties the list.
     */
    private List<PtgRewardVideoAd.RewardAdInteractionListener> rewardAdInteractionListeners = new ArrayList<>();
    /**
     * Download listeners fed by the download-state forwarders. They follow the same rules:
     * registering replaces the contents and onDestroy clears them.
     */
    private List<PtgAppDownloadListener> downloadListeners = new ArrayList<>();

    /**
     * Private so that the only instance comes from getInstance.
     */
    private RewardMessageHandler() {
    }

    /**
     * The null check runs once outside the lock for the common fast path. It runs again inside the
     * lock so that two threads racing on the first call do not each build an instance.
     */
    public static RewardMessageHandler getInstance() {
        if (ourInstance == null) {
            synchronized (RewardMessageHandler.class) {
                if (ourInstance == null) {
                    ourInstance = new RewardMessageHandler();
                }
            }
        }
        return ourInstance;
    }

    /**
     * A listener must not register or call onDestroy from inside its callback. These loops walk
     * the ArrayList's own iterator, which throws ConcurrentModificationException on the next step
     * after the list changes mid-loop.
     */
    public void onAdClose() {
        PtgRewardVideoAd.RewardAdInteractionListener listener;
        for (Iterator<PtgRewardVideoAd.RewardAdInteractionListener> it = rewardAdInteractionListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onAdClose();
        }
    }

    public void onAdShow() {
        PtgRewardVideoAd.RewardAdInteractionListener listener;
        for (Iterator<PtgRewardVideoAd.RewardAdInteractionListener> it = rewardAdInteractionListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onAdShow();
        }
    }

    public void onAdVideoBarClick() {
        PtgRewardVideoAd.RewardAdInteractionListener listener;
        for (Iterator<PtgRewardVideoAd.RewardAdInteractionListener> it = rewardAdInteractionListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onAdVideoBarClick();
        }
    }

    /**
     * Returns the handler to its empty state for the next ad. The advert getters return null, and
     * no listener hears further events until new ones are registered.
     */
    public void onDestroy() {
        this.videoConfig = null;
        this.advertInfo = null;
        this.adSlot = null;
        rewardAdInteractionListeners.clear();
        downloadListeners.clear();
    }

    /**
     * Both byte counts pass through untouched with no progress math. For example, 5000000 of
     * 20000000 reaches the listener as exactly those two numbers.
     */
    public void onDownloadActive(long totalBytes, long currentBytes, String fileName) {
        PtgAppDownloadListener listener;
        for (Iterator<PtgAppDownloadListener> it = downloadListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onDownloadActive(totalBytes, currentBytes, fileName);
        }
    }

    public void onDownloadFailed(String fileName) {
        PtgAppDownloadListener listener;
        for (Iterator<PtgAppDownloadListener> it = downloadListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onDownloadFailed(fileName);
        }
    }

    public void onDownloadFinished(String fileName) {
        PtgAppDownloadListener listener;
        for (Iterator<PtgAppDownloadListener> it = downloadListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onDownloadFinished(fileName);
        }
    }

    public void onDownloadPaused(long totalBytes, long currentBytes, String fileName) {
        PtgAppDownloadListener listener;
        for (Iterator<PtgAppDownloadListener> it = downloadListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onDownloadPaused(totalBytes, currentBytes, fileName);
        }
    }

    public void onIdle() {
        PtgAppDownloadListener listener;
        for (Iterator<PtgAppDownloadListener> it = downloadListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onIdle();
        }
    }

    public void onInstalled(String fileName) {
        PtgAppDownloadListener listener;
        for (Iterator<PtgAppDownloadListener> it = downloadListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onInstalled(fileName);
        }
    }

    /**
     * Forwards the reward verdict as the caller gives it. The amount and name come from the
     * arguments, not from the stored video config.
     */
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        PtgRewardVideoAd.RewardAdInteractionListener listener;
        for (Iterator<PtgRewardVideoAd.RewardAdInteractionListener> it = rewardAdInteractionListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
        }
    }

    public void onSkippedVideo() {
        PtgRewardVideoAd.RewardAdInteractionListener listener;
        for (Iterator<PtgRewardVideoAd.RewardAdInteractionListener> it = rewardAdInteractionListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onSkippedVideo();
        }
    }

    public void onVideoComplete() {
        PtgRewardVideoAd.RewardAdInteractionListener listener;
        for (Iterator<PtgRewardVideoAd.RewardAdInteractionListener> it = rewardAdInteractionListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onVideoComplete();
        }
    }

    public void onVideoError(int what, String msg) {
        PtgRewardVideoAd.RewardAdInteractionListener listener;
        for (Iterator<PtgRewardVideoAd.RewardAdInteractionListener> it = rewardAdInteractionListeners.iterator(); it.hasNext();) {
            listener = it.next();
            listener.onVideoError(what, msg);
        }
    }

    /**
     * Clearing before adding makes this a replace. A second call drops the first listener, so only
     * the most recently registered one hears download events.
     */
    public void registerPtgAppDownloadListener(PtgAppDownloadListener listener) {
        if (downloadListeners.size() > 0) {
            downloadListeners.clear();
        }
        if (!downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    /**
     * Same replace rule as the download registration: only the latest reward listener receives
     * interaction events.
     */
    public void registerRewardInteractionListener(PtgRewardVideoAd.RewardAdInteractionListener listener) {
        if (rewardAdInteractionListeners.size() > 0) {
            rewardAdInteractionListeners.clear();
        }
        if (!rewardAdInteractionListeners.contains(listener)) {
            rewardAdInteractionListeners.add(listener);
        }
    }

    /**
     * Advert state for the current reward video. setAdvertData sets these three fields together
     * and onDestroy clears them together.
     */
    private IncentiveVideoConfig videoConfig;
    private Ad advertInfo;
    private AdSlot adSlot;
    /**
     * Stores the three references as given and replaces any earlier ad. Null arguments are stored
     * as null.
     */
    public void setAdvertData(IncentiveVideoConfig videoConfig, Ad advertInfo, AdSlot adSlot) {
        this.videoConfig = videoConfig;
        this.advertInfo = advertInfo;
        this.adSlot = adSlot;
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public Ad getAdvertInfo() {
        return advertInfo;
    }

    public IncentiveVideoConfig getVideoConfig() {
        return videoConfig;
    }
}
