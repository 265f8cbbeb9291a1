package com.oblatix.adsdk.res

/** Load and playback events of an advert's video. */
interface AdVideoLoadListener {
    fun onVideoLoadSuccess(player: VideoResourcePlayer, width: Int, height: Int)

    fun onVideoLoadFail(errorCode: Int, errorMsg: String)

    fun onAdVideoPlayStart(player: VideoResourcePlayer)

    fun onAdVideoPlayEnd(player: VideoResourcePlayer)

    fun onAdVideoPlayFail(errorCode: Int, errorMsg: String)
}
