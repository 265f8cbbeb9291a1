package com.oblatix.adsdk.biz.loader

/** Events of a reward video advert, as the host of a reward placement gets them. */
interface RewardAdListener {
    fun onADLoad()

    fun onADExpose()

    fun onADClick()

    fun onADClose(adRequestId: String?)

    fun onReward(adRequestId: String?)

    fun onVideoStart()

    fun onVideoComplete()

    fun onVideoSkip()

    fun onVideoFailed(errorCode: Int, errorMsg: String?)

    fun onError(code: Int, message: String?)

    fun onDeeplinkCallback(result: Boolean)
}
