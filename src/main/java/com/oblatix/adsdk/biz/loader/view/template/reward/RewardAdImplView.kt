/*
 * Plays a reward ad video through one ExoPlayer bound to a control-free PlayerView, and reports
 * position, remainder and countdown in whole seconds. onAdLoaded must come first: it sets a cached
 * HTTP source, prepares it and forwards ready, ended and error events to the PlayerListener. The
 * preload flag keeps the video buffered but not playing until play() clears it. All instances
 * share one disk cache, so a video already fetched is served locally the next time.
 */
package com.oblatix.adsdk.biz.loader.view.template.reward

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.oblatix.adsdk.R
import com.oblatix.adsdk.biz.loader.view.PlayerListener
import com.oblatix.adsdk.biz.loader.view.RewardAdView
import com.oblatix.adsdk.ext.adLog
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache

class RewardAdImplView(val activity: Context, var preload: Boolean) : RewardAdView {

	companion object {

		const val TAG = "RewardAdImplView"

		/**
		 * 全局共享
		 */
		private var simpleCache: SimpleCache? = null

		/**
		 * Created on first use in the app cache directory; later calls return the same instance.
		 */
		fun getSimpleCache(context: Context) : SimpleCache {
			if (simpleCache == null) {
				// 最大缓存50m
				val leastRecentlyUsedCacheEvictor = LeastRecentlyUsedCacheEvictor(50L * 1024 * 1024)
				simpleCache = SimpleCache(context.cacheDir, leastRecentlyUsedCacheEvictor, ExoDatabaseProvider(context))
			}
			return simpleCache!!
		}

	}

	/**
	 * 是否已设置播放源
	 */
	private var isLoaded = false

	private val rootView = LayoutInflater.from(activity).inflate(R.layout.layout_reward_player, null, false)

	private val player: ExoPlayer = SimpleExoPlayer.Builder(activity)
		.setMediaSourceFactory(
			DefaultMediaSourceFactory(
			activity,
			DefaultExtractorsFactory()
				.setConstantBitrateSeekingEnabled(true)
		))
		.build()

	/**
	 * The controller is off so no playback controls appear; play and pause are driven only through
	 * the methods below.
	 */
	private val playerView: PlayerView = rootView.findViewById<PlayerView>(R.id.player).apply {

		useController = false

		setPlayer(this@RewardAdImplView.player)

	}

	private val ivClose: ImageView = rootView.findViewById<ImageView>(R.id.iv_close)
	private val ivVolume: ImageView = rootView.findViewById<ImageView>(R.id.iv_volume)
	private val tvCountdown: TextView = rootView.findViewById<TextView>(R.id.tv_countdown)

	override fun getRewardCloseView(): View {
		return ivClose
	}

	override fun getRootView(): View {
		return rootView
	}

	/**
	 * Milliseconds are cut to whole seconds, e.g. 3200 ms gives 3.
	 */
	override fun getVideoCurrentPosition(): Long {
		return player.currentPosition / 1000
	}

	override fun getVideoDuration(): Long {
		return player.duration / 1000
	}

	override fun getVideoPlayView(): View {
		return playerView
	}

	/**
	 * Duration 15500 ms and position 3200 ms give 15 - 3 = 12 seconds; a negative difference, as
	 * when the duration is still unknown, is reported as 0.
	 */
	override fun getVideoRemainder(): Long {
		val remainder = getVideoDuration() - getVideoCurrentPosition()
		return if (remainder >= 0) remainder else 0
	}

	override fun getVoiceSwitchView(): View {
		return ivVolume
	}

	override fun onAdLoaded(url: String, listener: PlayerListener) {
		adLog("$TAG, processPreloadReward $url")

		val video = MediaItem.fromUri(url);

		// 这里设置了Cache，播放内容就会缓存到本地，再次播放相同的视频，就可以实现一个伪预加载的效果
		val dataSourceFactory = DefaultHttpDataSource
			.Factory()
			.setAllowCrossProtocolRedirects(true)
		val upstreamDataSourceFactory = DefaultDataSourceFactory(activity, dataSourceFactory)
		// Reads go through the shared cache with HTTP upstream; FLAG_IGNORE_CACHE_ON_ERROR makes a
		// cache error switch reads to the network instead of failing playback.
		val cacheDataSourceFactory = CacheDataSource.Factory()
			.setCache(getSimpleCache(activity))
			.setUpstreamDataSourceFactory(upstreamDataSourceFactory)
			.setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

		val videoSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory)
			.createMediaSource(video)

		// true resets the position to the start; prepare starts buffering, and playback begins
		// once ready only when preload is false.
		player.setMediaSource(videoSource, true)
		player.prepare()
		if (!preload) {
			player.playWhenReady = true
		}


		player.addListener(object: Player.Listener {
			override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
				// Only STATE_READY and STATE_ENDED are forwarded; idle and buffering changes are
				// ignored.
				when (playbackState) {
					Player.STATE_READY -> {
						listener.onPlayerReady()
					}
					Player.STATE_ENDED -> {
						listener.onPlayerEnded()
					}
				}

			}

			override fun onPlayerError(error: ExoPlaybackException) {
				listener.onPlayerError(error.type, error.message)
			}
		})
		isLoaded = true
	}

	override fun onAdLoadFail() {
		adLog("$TAG, onAdLoadFail")
	}

	override fun pause() {
		// While preloading, pause and resume leave playWhenReady untouched, so buffered content
		// stays stopped until play() clears preload.
		if(!preload) {
			player.playWhenReady = false
		}
	}

	override fun play() {
		// Clearing preload first lets later pause and resume calls take effect.
		preload = false
		player.playWhenReady = true
	}

	override fun release() {
		try {
			// stop runs only once a source has been set; separate try blocks let release still
			// free the player if stop throws.
			if (isLoaded) {
				player.stop()
			}
		} catch (e:Exception) {
			e.printStackTrace()
		}
		try {
			player.release()
		} catch (e:Exception) {
			e.printStackTrace()
		}

	}

	override fun resume() {
		if(!preload) {
			player.playWhenReady = true
		}
	}

	override fun stopTick() {
		adLog("$TAG, stopTick")
		pause()
	}

	override fun switchVoice() {
		// Toggles between full and muted volume: 1 becomes 0 with the off icon, any other value
		// becomes 1 with the on icon. With no audio component the volume reads as 1, so only the
		// icon changes.
		val currentState : Float = player.audioComponent?.volume ?: 1f
		player.audioComponent?.volume = if (currentState == 1f) 0f else 1f
		ivVolume.setImageResource(if (currentState==1f) R.drawable.icn_volume_off else R.drawable.icn_volume_on)
	}

	override fun updateCountDown(remainder: Long) {
		// A negative remainder is shown as 0 seconds.
		if (remainder >= 0) {
			tvCountdown.text = "${remainder}秒"
		} else {
			tvCountdown.text = "0秒"
		}
	}
}
