/*
 * Plays a MediaSource's stream on the device: video frames go to a video decoder, picked on the
 * first frame by that frame's codec id, and drawn into a TextureView that callers add to their own
 * parent; audio frames go to a lazily made audio decoder. While the DeviceScreenRecorder is
 * recording, the raw frames are also copied to it. Frames are dropped until attach() puts the view
 * in a hierarchy. The decoder is bound to the surface by whichever comes second, decoder creation
 * or surface availability. A video format change sizes the view from the parent, the rotation and
 * the scale mode.
 */
package com.brirolin.core.media.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import app.callback.Task
import com.brirolin.core.media.source.MediaFrame
import com.brirolin.core.media.source.MediaSource
import com.brirolin.module.media.play.render.ForceSizeTextureView
import com.tg.appcommon.android.AppLogger
import com.tg.data.media.AudioDecoder
import com.tg.data.media.MjpegVideoDecoder
import com.tg.data.media.OnMediaPlayListener
import com.tg.data.media.VideoDecoder
import com.tg.data.media.VideoDecoderFactory

class DeviceMediaRender(
    val context: Context,
    val mediaSource: MediaSource
) {
    private companion object {
        private const val TAG_PREFIX = "DeviceMediaRender_"
    }

    /**
     * setRotation maps each value to clockwise degrees, from 0 to 270.
     */
    enum class Rotation {
        CW_0,
        CW_90,
        CW_180,
        CW_270
    }

    /**
     * setScaleMode takes this nested enum, not the package-level ScaleMode that has the same
     * constants.
     */
    enum class ScaleMode {
        RATIO,
        FILL
    }

    /**
     * Holds degrees, only 0, 90, 180 or 270 after setRotation; 90 and 270 swap width and height in
     * resize().
     */
    private var rotation = 0

    private val textureView = ForceSizeTextureView(context)
    private var videoDecoder: VideoDecoder? = null
    private var audioDecoder: AudioDecoder? = null

    private var audioOutputMode = AudioOutputMode.MODE_NORMAL

    private var scaleMode: ScaleMode = ScaleMode.RATIO

    private var playTimeConsumer: Consumer<Any>? = null

    private var firstFrameListener: Task? = null

    /**
     * Gets the codec id and a copy of each decoded frame while isRecording() is true.
     */
    val playbackSync = DeviceScreenRecorder(context)

    private var videoEnabled = true
    private var audioEnabled = true

    /**
     * Kept as fields so the same instances can be removed from mediaSource and added back by the
     * enable setters.
     */
    private val videoFrameConsumer = Consumer<MediaFrame> { frame ->
        if (!videoEnabled) return@Consumer
        onVideoFrame(frame)
    }
    private val audioFrameConsumer = Consumer<MediaFrame> { frame ->
        if (!audioEnabled) return@Consumer
        onAudioFrame(frame)
    }

    init {
        mediaSource.addFrameListener(videoFrameConsumer)
        mediaSource.addSecondaryListener(audioFrameConsumer)
        textureView.rotation = rotation.toFloat()
        textureView.surfaceTextureListener = createSurfaceTextureListener()
    }

    /**
     * Last non-zero codec id seen on a video frame; 0 means none yet, and binding is skipped.
     */
    private var codecId = 0
    private fun onVideoFrame(frame: MediaFrame) {
        // A frame that arrives before attach() is discarded, so no decoder exists until the view
        // has a parent.
        if (textureView.parent == null) return
        val codecId = frame.avFrames.mediaCodec
        if (codecId == 0) return
        this.codecId = codecId
        // Only the first call creates a decoder, and later frames with another codec id reuse it.
        createVideoDecoder(codecId)
        videoDecoder?.addVideo(frame.avFrames)
        // Set on every frame before the frame is written, so the recorder knows the codec of what
        // it gets.
        playbackSync.setCodecId(this.codecId)
        if (playbackSync.isRecording()) {
            playbackSync.writeVideoFrame(frame.avFrames)
        }
    }

    private fun onAudioFrame(frame: MediaFrame) {
        if (!audioEnabled) return
        if (textureView.parent == null) return
        createAudioDecoder()
        audioDecoder?.addAudio(frame.avFrames)
        if (playbackSync.isRecording()) {
            playbackSync.writeAudioFrame(frame.avFrames)
        }
    }

    private var sizeChangedListener: Consumer<Pair<Int, Int>>? = null

    /**
     * Posted to the parent so it runs after pending layout work; when detached, nothing happens.
     */
    fun requestResize() {
        val parent = textureView.parent as? ViewGroup
        if (parent != null) {
            parent.post {
                AppLogger.log(TAG_PREFIX, "[resize] invoke internal")
                resize()
            }
        } else {
            AppLogger.log(TAG_PREFIX, "[resize] not attached")
        }
    }

    private fun resize() {
        AppLogger.log(TAG_PREFIX, "[resizeInternal] ")
        if (videoDecoder == null || textureView.parent == null) return
        // Example: a 1920x1080 stream at rotation 90 gives targetRatio 1080/1920 = 0.5625; at
        // rotation 0 it gives 1.777.
        val isRotate = rotation == 90 || rotation == 270
        val targetRatio = (if (isRotate) videoDecoder!!.videoHeight else videoDecoder!!.videoWidth).toFloat() /
                (if (isRotate) videoDecoder!!.videoWidth else videoDecoder!!.videoHeight).toFloat()
        val parentView = textureView.parent as View
        // Posted again so the parent's measured size is read after its layout pass.
        textureView.post {
            var desiredWidth = parentView.measuredWidth
            var desiredHeight = parentView.measuredHeight
            // RATIO fits the stream inside the parent: a 1000x1000 parent and ratio 1.777 give h =
            // 562, and since 1000 > 562 the view is 1000x562; FILL keeps the parent's full size.
            if (scaleMode == ScaleMode.RATIO) {
                val h = (desiredWidth / targetRatio).toInt()
                if (desiredHeight > h) {
                    desiredHeight = h
                } else {
                    desiredWidth = (desiredHeight * targetRatio).toInt()
                }
            }
            val width = alignEven(desiredWidth)
            val height = alignEven(desiredHeight)
            var lp = textureView.layoutParams
            // When rotated, the unrotated view gets swapped sides, so after the 90 or 270 degree
            // turn it covers width x height.
            lp.width = if (isRotate) height else width
            lp.height = if (isRotate) width else height
            textureView.customWidth = lp.width
            textureView.customHeight = lp.height
            (videoDecoder as? MjpegVideoDecoder)?.also {
                it.setDispWidth(lp.width)
                it.setDispHeight(lp.height)
            }
            textureView.layoutParams = lp
        }
    }

    // Rounds up to the next even number.
    private fun alignEven(w: Int): Int {
        // 561 becomes (562 / 2) * 2 = 562; an even value such as 562 stays the same.
        return ((w + 1) / 2) * 2
    }

    private fun createSurfaceTextureListener(): TextureView.SurfaceTextureListener {
        return object : TextureView.SurfaceTextureListener {
            /**
             * Set only when surface destruction stopped the decoders, so they are restarted on the
             * next available surface and not on the first.
             */
            private var stoppedOnDestroy = false

            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                AppLogger.log(TAG_PREFIX, "[onSurfaceTextureAvailable] " + width + " x " + height)
                if (stoppedOnDestroy) {
                    stoppedOnDestroy = false
                    // The enable flags are honoured, so a disabled track stays stopped.
                    if (videoEnabled) videoDecoder?.start()
                    if (audioEnabled) audioDecoder?.start()
                }
                // A new SurfaceTexture needs a new binding.
                bindTextureViewToVideoDecoder()
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
                AppLogger.log(TAG_PREFIX, "[onSurfaceTextureSizeChanged] " + width + " x " + height)
            }

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                videoDecoder?.stop()
                audioDecoder?.stop()
                stoppedOnDestroy = true
                AppLogger.log(TAG_PREFIX, "[onSurfaceTextureDestroyed] ")
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
            }

        }
    }

    /**
     * Called both after the surface becomes available and after decoder creation; it binds only
     * once the decoder, a parent, an available surface and a codec id all exist.
     */
    private fun bindTextureViewToVideoDecoder() {
        if (videoDecoder == null) {
            AppLogger.log(TAG_PREFIX, "[bindTextureViewToVideoDecoder] videoDecoder == null")
            return
        }
        if (textureView.parent == null) {
            AppLogger.log(TAG_PREFIX, "[bindTextureViewToVideoDecoder] textureView.parent == null")
            return
        }
        if (!textureView.isAvailable) {
            AppLogger.log(TAG_PREFIX, "[bindTextureViewToVideoDecoder] textureView.isAvailable == false")
            return
        }
        if (codecId == 0) {
            AppLogger.log(TAG_PREFIX, "[bindTextureViewToVideoDecoder] codecId == 0")
            return
        }
        AppLogger.log(TAG_PREFIX, "[bindTextureViewToVideoDecoder] ")
        videoDecoder?.initMediaSync(textureView, codecId)
        videoDecoder?.playType = mediaSource.type
    }

    /**
     * Shares the instance lock with createAudioDecoder, so two calls cannot both build a decoder.
     */
    @Synchronized
    private fun createVideoDecoder(codecId: Int) {
        if (videoDecoder != null) return
        videoDecoder = VideoDecoderFactory.create(codecId)
        videoDecoder?.apply {
            setPlayListener(object : OnMediaPlayListener {
                override fun onMediaPlayChanged(requiredStartPlay: Boolean) {}

                override fun onMediaPlayUpdated(timestamp: Long) {
                    if (playTimeConsumer != null) {
                        playTimeConsumer?.accept(timestamp)
                    }
                    // Audio playback is aligned to each video timestamp.
                    audioDecoder?.setVideoSyncPts(timestamp)
                }

                override fun onMediaPlayFirstTimestamp(timestamp: Long) {}

                override fun onMediaCloudPlayUpdated(timestamp: Long) {}
            })
            // Started before binding; if the surface is not ready yet, the bind is done later in
            // onSurfaceTextureAvailable.
            start()
            bindTextureViewToVideoDecoder()
            AppLogger.log(TAG_PREFIX, "[createVideoDecoderOnce] ")
            setFormatChangedListener {
                AppLogger.log(TAG_PREFIX, "[onFormatChanged] ")
                // The video size is known now, so the view is resized.
                requestResize()
                val main = Handler(Looper.getMainLooper())
                // Runs the first-frame listener on the main thread 200 ms after every format
                // change, not only the first one.
                main.postDelayed(Runnable {
                    firstFrameListener?.run()
                }, 200)
                if (sizeChangedListener != null) {
                    sizeChangedListener?.accept(Pair(videoDecoder?.videoWidth ?: 0, videoDecoder?.videoHeight ?: 0))
                }
            }
        }
    }

    @Synchronized
    private fun createAudioDecoder() {
        if (audioDecoder != null) return
        AppLogger.log(TAG_PREFIX, "[createAudioDecoderOnce] ")
        audioDecoder = AudioDecoder()
        audioDecoder?.apply {
            // The output mode is read only here, when the decoder is made.
            setAudioPlayInCommunicationMode(audioOutputMode == AudioOutputMode.MODE_IN_COMMUNICATION)
            start()
        }
    }

    fun detach() {
        AppLogger.log(TAG_PREFIX, "[detach] parent = " + textureView.parent)
        val parentView = textureView.parent as? ViewGroup
        // The decoders are kept; frames are dropped while detached, and surface destruction stops
        // playback.
        parentView?.removeView(textureView)
    }

    /**
     * Turning each track off and on clears video, stops audio, removes the listeners and registers
     * them again, then restarts both decoders.
     */
    fun restartPlayback() {
        setVideoEnabled(false)
        setAudioEnabled(false)
        setVideoEnabled(true)
        setAudioEnabled(true)
    }

    /**
     * Returns null when any precondition fails; the bitmap has the decoder's video size, not the
     * view's size.
     */
    fun captureFrame(): Bitmap? {
        if (videoDecoder == null) {
            return null
        }
        if (textureView.parent == null) {
            return null
        }
        if (!textureView.isAvailable) {
            return null
        }
        val dispWidth = videoDecoder?.videoWidth ?: 0
        val dispHeight = videoDecoder?.videoHeight ?: 0
        if (dispWidth <= 0 || dispHeight <= 0) {
            return null
        }
        return textureView.getBitmap(dispWidth, dispHeight)
    }

    fun setAudioEnabled(enabled: Boolean) {
        audioEnabled = enabled
        if (audioEnabled) {
            audioDecoder?.start()
            mediaSource.addSecondaryListener(audioFrameConsumer)
        } else {
            audioDecoder?.stop()
            mediaSource.removeSecondaryListener(audioFrameConsumer)
        }
    }

    fun setScaleMode(mode: ScaleMode) {
        AppLogger.log(TAG_PREFIX, "[setScaleMode] " + mode)
        scaleMode = mode
        requestResize()
    }

    fun setVideoEnabled(enabled: Boolean) {
        videoEnabled = enabled
        if (videoEnabled) {
            videoDecoder?.start()
            mediaSource.addFrameListener(videoFrameConsumer)
        } else {
            // Disabling video clears the decoder instead of stopping it, unlike audio.
            videoDecoder?.clear()
            mediaSource.removeFrameListener(videoFrameConsumer)
        }
    }

    fun attach(parentView: ViewGroup, lp: ViewGroup.LayoutParams) {
        AppLogger.log(TAG_PREFIX, "[attach] parent = " + parentView)
        if (textureView.parent != null) {
            // Attaching twice throws, so detach() must come first.
            throw IllegalStateException("textureView already attached")
        }
        parentView.addView(textureView, lp)
    }

    fun setRotation(r: Rotation) {
        AppLogger.log(TAG_PREFIX, "[setRotation] " + r)
        rotation = when (r) {
            Rotation.CW_0 -> 0
            Rotation.CW_90 -> 90
            Rotation.CW_180 -> 180
            Rotation.CW_270 -> 270
        }
        textureView.rotation = rotation.toFloat()
        requestResize()
    }

    fun setFirstFrameListener(listener: Task) {
        // Replaces any earlier listener; it runs on the main thread after each format change.
        firstFrameListener = listener
    }
}
