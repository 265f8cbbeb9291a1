/*
 * Wraps one mediation banner view. loadAdvert records the activity and container, reuses or
 * creates the view, and installs a listener that passes load, fail, click, show and close to the
 * callback and keeps the inherited isReady flag current. It then attaches the view to the
 * container if it has no parent, and starts the load. closeAdvert detaches and destroys the view,
 * so the next load builds a new one. Events go to whichever callback is set when they fire.
 */
package com.ixdevex.icam.feat.advert_topon

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.ixdevex.icam.feat.advert.TGBannerAdvert

/**
 * A banner through the mediation SDK: a banner view of placement [adId] put into the container
 * and loaded there; its events go to the callback.
 */
class TopOnBannerAdvert(
    activity: Activity,
    container: ViewGroup? = null,
    adId: String = "",
    timeoutMs: Int? = 0,
) : TGBannerAdvert(activity, container, adId, null, timeoutMs) {
    /**
     * Created on the first load and reused by later loads until closeAdvert clears it.
     */
    private var bannerView: ATBannerView? = null

    override fun isAdReady(): Boolean = isReady

    /**
     * Width and height become the layout size of the view when it is added; theme is not used. A
     * null activity keeps the stored one, but a null container replaces the stored container.
     */
    override fun loadAdvert(width: Int, height: Int, activity: Activity?, container: ViewGroup?, theme: Int?) {
        activity?.let { this.activity = it }
        this.container = container
        // With no activity at all, the load fails with "-1" and no view is made.
        val host = this.activity ?: run {
            callBack?.onAdLoadFail("-1", "no activity")
            return
        }
        val view = bannerView ?: ATBannerView(host).also { bannerView = it }
        view.setPlacementId(adId)
        // The listener is installed again on every load, so the reused view always reports to this
        // executor.
        view.setBannerAdListener(object : ATBannerListener {
            override fun onBannerLoaded() {
                isReady = true
                // preLoad is true when no container is stored at the time of the event, meaning
                // the banner loaded without being placed.
                callBack?.onAdLoaded(this@TopOnBannerAdvert.container == null)
            }

            override fun onBannerFailed(error: AdError?) {
                isReady = false
                // A missing error is reported as an empty code and an empty message.
                callBack?.onAdLoadFail(error?.code ?: "", error?.desc ?: "")
            }

            override fun onBannerClicked(info: ATAdInfo?) {
                callBack?.onAdClicked()
            }

            override fun onBannerShow(info: ATAdInfo?) {
                callBack?.onAdShown()
            }

            override fun onBannerClose(info: ATAdInfo?) {
                isReady = false
                callBack?.onAdClosed("topon")
            }
        })
        // Android's addView throws for a view that already has a parent, so a view still attached
        // to a container is left where it is.
        if (container != null && view.parent == null) {
            container.visibility = View.VISIBLE
            container.addView(view, ViewGroup.LayoutParams(width, height))
        }
        // The load also runs without a container; the result is then reported as a preload.
        view.loadAd()
    }

    override fun closeAdvert() {
        // The view is taken out of its parent before it is destroyed, so no destroyed view stays
        // in the layout.
        bannerView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        bannerView?.destroy()
        bannerView = null
        isReady = false
    }

    override fun isNoFillAdErrorCode(code: String): Boolean = code == "4001"
}
