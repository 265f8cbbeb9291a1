/*
 * Runs one mediation splash advert. loadAdvert either reuses an advert that is already loaded or
 * creates the SDK object once, with a timeout, and starts the load. The SDK listener shows the
 * loaded advert in the stored container unless the caller has stopped waiting. It also passes each
 * event to the callback. showAdvert displays a ready advert later, and closeAdvert destroys it so
 * that the next load starts fresh.
 */
package com.ixdevex.icam.feat.advert_topon

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdListener
import com.ixdevex.icam.feat.advert.TGSplashAdvert

/**
 * A splash advert through the mediation SDK: loads the placement [adId], shows a loaded advert
 * in the container at once (or keeps it for later when there is none or the caller stopped
 * waiting) and reports each event to the callback.
 */
class TopOnSplashAdvert(
    activity: Activity,
    container: ViewGroup? = null,
    coldMode: Boolean = false,
    adId: String = "",
    timeoutMs: Int? = 0,
) : TGSplashAdvert(activity, container, coldMode, adId, null, timeoutMs, false) {
    /**
     * Created on the first load and reused until closeAdvert; the timeout given at creation stays
     * with it.
     */
    private var splashAd: ATSplashAd? = null

    override fun isAdReady(): Boolean = splashAd?.isAdReady == true

    /**
     * Here the theme argument is read as a load timeout; width and height are not used.
     */
    override fun loadAdvert(width: Int, height: Int, activity: Activity?, container: ViewGroup?, theme: Int?) {
        this.container = container
        activity?.let { this.activity = it }
        // An advert that is already loaded is reported and shown at once, and no new request is
        // made.
        if (isAdReady()) {
            callBack?.onAdLoaded(container == null)
            container?.let { showAdvert(it) }
            return
        }
        // The first positive value wins, theme then adLoadTimeoutMs, otherwise 5000: theme null
        // with adLoadTimeoutMs 0 gives 5000, and theme 3000 gives 3000.
        val timeout = theme?.takeIf { it > 0 } ?: adLoadTimeoutMs?.takeIf { it > 0 } ?: LOAD_TIMEOUT
        val ad = splashAd ?: ATSplashAd(this.activity, adId, object : ATSplashAdListener {
            // The SDK's isTimeout flag is not read; showing depends only on the container and the
            // caller's isLoadAdTimeOut.
            override fun onAdLoaded(isTimeout: Boolean) {
                callBack?.onAdLoaded(this@TopOnSplashAdvert.container == null)
                val target = this@TopOnSplashAdvert.container
                // Without a container, or once the caller has given up, the advert stays loaded
                // for a later showAdvert.
                if (target != null && callBack?.isLoadAdTimeOut != true) showAdvert(target)
            }

            override fun onAdLoadTimeout() {
                // A load timeout from the SDK is reported as a failure with code "-7".
                callBack?.onAdLoadFail("-7", "load timeout")
            }

            override fun onNoAdError(error: AdError?) {
                callBack?.onAdLoadFail(error?.code ?: "", error?.desc ?: "")
            }

            override fun onAdShow(info: ATAdInfo?) {
                callBack?.onAdShown()
            }

            override fun onAdClick(info: ATAdInfo?) {
                callBack?.onAdClicked()
            }

            override fun onAdDismiss(info: ATAdInfo?) {
                callBack?.onAdClosed(PLATFORM)
            }
        }, timeout).also { splashAd = it }
        ad.loadAd()
    }

    /**
     * Does nothing until the advert is loaded, so an early call shows nothing.
     */
    override fun showAdvert(viewGroup: ViewGroup) {
        if (!isAdReady()) return
        viewGroup.visibility = View.VISIBLE
        // The advert is shown over the stored activity, which the latest loadAdvert may have
        // replaced.
        splashAd?.show(activity, viewGroup)
    }

    override fun closeAdvert() {
        // After this, isAdReady is false and the next load creates a new SDK object with a newly
        // computed timeout.
        splashAd?.onDestory()
        splashAd = null
    }

    /** The mediation answers no fill with code 4001; others are errors of a network. */
    override fun isNoFillAdErrorCode(code: String): Boolean = code == NO_FILL_CODE

    private companion object {
        const val PLATFORM = "topon"
        const val LOAD_TIMEOUT = 5000
        const val NO_FILL_CODE = "4001"
    }
}
