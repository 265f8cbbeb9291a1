/*
 * Wraps one ExoPlayer that renders a URL's video into the given TextureView, and is the
 * AdResourceDisplay handed back through AdVideoLoadListener. The constructor wires up the view,
 * volume and listener and then prepares the media, so loading starts at once. The first reported
 * video size counts as loaded; from then on the loaded flag decides whether an error is a load
 * failure (the player is released) or a play failure. Volume is either silent or full, toggled by
 * changeVolume.
 */
package com.oblatix.adsdk.res

import android.content.Context
import android.net.Uri
import android.view.TextureView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoSize

/**
 * Plays an advert video into a TextureView (ExoPlayer), muted at first where [Param.mute] asks.
 * The listener hears the first frame size (loaded), the start, the end and failures.
 */
class VideoResourcePlayer(
    context: Context,
    textureView: TextureView,
    url: String,
    private val listener: AdVideoLoadListener,
    private val param: Param = Param(),
) : AdResourceDisplay {

    /**
     * [pause]: don't start playing once loaded; [mute]: start without sound;
     * [isSetAutoPlayOnScreen]: play while the view is attached; [isNeedPlayWhenFirstReady]:
     * start playing at the first ready state.
     */
    class Param(
        val pause: Boolean = false,
        val mute: Boolean = true,
        val isSetAutoPlayOnScreen: Boolean = false,
        val isNeedPlayWhenFirstReady: Boolean = true,
    )

    /**
     * It is built on the application context so that the player does not hold on to the activity.
     */
    private val player: SimpleExoPlayer = SimpleExoPlayer.Builder(context.applicationContext).build()
    /**
     * Set at the first video size; before that, errors count as load failures.
     */
    private var loaded = false
    /**
     * Makes onAdVideoPlayStart fire only once, even across pause and play.
     */
    private var started = false
    /**
     * Starts from Param.mute; changeVolume flips it.
     */
    private var muted = param.mute

    init {
        player.setVideoTextureView(textureView)
        player.volume = if (muted) 0f else 1f
        player.addListener(object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                // Later size changes are not reported.
                if (!loaded) {
                    loaded = true
                    listener.onVideoLoadSuccess(this@VideoResourcePlayer, videoSize.width, videoSize.height)
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying && !started) {
                    started = true
                    listener.onAdVideoPlayStart(this@VideoResourcePlayer)
                }
            }

            override fun onPlaybackStateChanged(state: Int) {
                // There is no guard here, so the end is reported every time playback reaches
                // STATE_ENDED.
                if (state == Player.STATE_ENDED) listener.onAdVideoPlayEnd(this@VideoResourcePlayer)
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                if (loaded) listener.onAdVideoPlayFail(error.type, error.message ?: "play error")
                else {
                    // On a load failure the player is released here; after a play failure,
                    // releasing is left to release().
                    player.release()
                    listener.onVideoLoadFail(error.type, error.message ?: "load error")
                }
            }
        })
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
        // With the defaults (pause false, isNeedPlayWhenFirstReady true) playback starts once the
        // video is ready; if either flag is flipped, the video is prepared but waits for play().
        player.playWhenReady = !param.pause && param.isNeedPlayWhenFirstReady
        // prepare comes after the media item and listener are set, so the first size and state
        // events reach the listener.
        player.prepare()
    }

    val currentPosition: Long
        get() = player.currentPosition

    val duration: Long
        get() = player.duration

    override fun play() {
        player.play()
    }

    override fun pause() {
        player.pause()
    }

    override fun changeVolume(): Boolean {
        // The return value is the new state: true means the video is now silent.
        muted = !muted
        player.volume = if (muted) 0f else 1f
        return muted
    }

    override fun release() {
        player.release()
    }
}
