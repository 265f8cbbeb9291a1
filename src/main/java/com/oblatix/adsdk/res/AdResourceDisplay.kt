package com.oblatix.adsdk.res

/** A playing advert resource: play, pause, sound on/off and release. */
interface AdResourceDisplay {
    fun play()

    fun pause()

    /** Turns the sound on or off; answers whether it is now muted. */
    fun changeVolume(): Boolean

    fun release()
}
