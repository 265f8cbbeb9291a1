/*
 * Sends advert pictures through Glide and advert videos through VideoResourcePlayer, and turns
 * each outcome into AdResourceLoadListener or AdVideoLoadListener calls. A single-view load
 * reports start, then success with the picture's size or failure with code 3. A batch load into
 * several targets shares one countdown and reports one overall result, and it keeps its Glide
 * targets in pendingTargets until they finish so that clearTaskList can cancel them. The splash
 * helpers pick which of the advert's URLs to use before they delegate.
 */
package com.oblatix.adsdk.res

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.oblatix.adsdk.app.OblatixAdDataInstance
import com.oblatix.adsdk.data.model.AdvertisementInfo
import java.util.IdentityHashMap

/**
 * Loads advert pictures (Glide) into views or targets and advert videos into texture views,
 * reporting to the loader's listeners; clearTask cancels a view's load.
 */
object OblatixAdResourceLoader {
    /**
     * Error codes handed to listeners: 3 for picture failures, 4 for video failures.
     */
    private const val ERROR_IMAGE = 3
    private const val ERROR_VIDEO = 4
    /**
     * Keys are compared by identity, so two targets with equal fields stay separate; each entry
     * lasts from the start of a batch load until that target finishes or is cleared.
     */
    private val pendingTargets = IdentityHashMap<AdResourceTarget<*, *>, CustomTarget<Drawable>>()

    /**
     * Uses adImageUrl if it is set, otherwise the first entry of adUrl; the result is null when
     * both are missing or the list is empty.
     */
    private fun imageUrl(info: AdvertisementInfo?): String? = info?.adImageUrl ?: info?.adUrl?.firstOrNull()

    fun loadSplashImage(context: Context, imageView: ImageView, adInfo: AdvertisementInfo, width: Int, height: Int, listener: AdResourceLoadListener?) =
        loadImage(context, imageView, imageUrl(adInfo), width, height, listener, adInfo)

    fun loadSplashImage(context: Context, imageView: ImageView, url: String?, width: Int, height: Int, listener: AdResourceLoadListener?) =
        loadImage(context, imageView, url, width, height, listener, null)

    fun loadImage(context: Context, imageView: ImageView, adInfo: AdvertisementInfo, width: Int, height: Int, listener: AdResourceLoadListener?) =
        loadImage(context, imageView, imageUrl(adInfo), width, height, listener, adInfo)

    private fun loadImage(
        context: Context, imageView: ImageView, url: String?, width: Int, height: Int,
        listener: AdResourceLoadListener?, adInfo: AdvertisementInfo?,
    ) {
        // Start is reported even for an empty URL, so a listener always sees start before the
        // matching failure.
        listener?.onResourceLoadStart(adInfo)
        if (url.isNullOrEmpty()) {
            listener?.onResourceLoadFail(ERROR_IMAGE, "image url is empty", adInfo)
            return
        }
        var request = Glide.with(context).load(url)
        // The size is overridden only when both sides are positive; for example, 720 x 0 loads the
        // picture at its own size.
        if (width > 0 && height > 0) request = request.override(width, height)
        request.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                listener?.onResourceLoadFail(ERROR_IMAGE, e?.message ?: "image load failed", adInfo)
                // Returning false lets Glide carry on with its normal failure handling for the
                // image view.
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // Returning false below lets Glide set the drawable into the view itself; the size
                // reported is the drawable's intrinsic size.
                listener?.onResourceLoadSuccess(resource.intrinsicWidth, resource.intrinsicHeight, adInfo)
                return false
            }
        }).into(imageView)
    }

    /** Loads each target's picture; the listener hears success once all have loaded. */
    fun loadImage(context: Context, targets: List<AdResourceTarget<ImageView, in Drawable>>, listener: AdResourceLoadListener?) {
        // Counts down on each success only, so a failure keeps it above zero. With two targets
        // that both load, it goes 2, 1, 0, and success is reported with the size of the picture
        // that finished last.
        var remaining = targets.size
        var failed = false
        // Start carries the first target's advert; an empty list then fails with a null advert.
        listener?.onResourceLoadStart(targets.firstOrNull()?.adInfo)
        if (targets.isEmpty()) {
            listener?.onResourceLoadFail(ERROR_IMAGE, "no image", null)
            return
        }
        targets.forEach { target ->
            var request = Glide.with(context).load(target.url)
            if (target.width > 0 && target.height > 0) request = request.override(target.width, target.height)
            val glideTarget = object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // The finished target leaves the map, so clearTaskList no longer cancels a
                    // completed load.
                    pendingTargets.remove(target)
                    target.resource = resource
                    // A target without a view keeps the picture only in its resource field.
                    target.view?.setImageDrawable(resource)
                    if (--remaining == 0 && !failed) {
                        listener?.onResourceLoadSuccess(resource.intrinsicWidth, resource.intrinsicHeight, target.adInfo)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    pendingTargets.remove(target)
                    // At most one failure is reported per batch, however many targets fail.
                    if (!failed) {
                        failed = true
                        listener?.onResourceLoadFail(ERROR_IMAGE, "image load failed: ${target.url}", target.adInfo)
                    }
                }

                // When Glide clears the target, the view shows the placeholder Glide hands over.
                override fun onLoadCleared(placeholder: Drawable?) {
                    target.view?.setImageDrawable(placeholder)
                }
            }
            // The entry is recorded before into(), so a load that completes at once from the
            // memory cache still finds its entry and removes it.
            pendingTargets[target] = glideTarget
            request.into(glideTarget)
        }
    }

    /**
     * The player is not stored here; the caller receives it through onVideoLoadSuccess and the
     * play callbacks. An empty URL fails without creating a player.
     */
    fun loadVideo(textureView: TextureView, url: String?, listener: AdVideoLoadListener, param: VideoResourcePlayer.Param = VideoResourcePlayer.Param()) {
        if (url.isNullOrEmpty()) {
            listener.onVideoLoadFail(ERROR_VIDEO, "video url is empty")
            return
        }
        VideoResourcePlayer(textureView.context, textureView, url, listener, param)
    }

    fun loadSplashVideo(textureView: TextureView?, adInfo: AdvertisementInfo, listener: AdVideoLoadListener, downloadListener: AdVideoDownloadListener?) {
        // adVideoUrl_2 is preferred over adVideoUrl.
        val url = adInfo.adVideoUrl_2 ?: adInfo.adVideoUrl
        // A missing view fails before any download event is sent.
        if (textureView == null) {
            listener.onVideoLoadFail(ERROR_VIDEO, "no video view")
            return
        }
        // The download events bracket only the creation of the player: success or failure depends
        // on whether a URL existed, not on whether the video data actually arrived.
        downloadListener?.downloadStart(adInfo)
        loadVideo(textureView, url, listener)
        if (url.isNullOrEmpty()) downloadListener?.downloadFailed(adInfo, "video url is empty")
        else downloadListener?.downloadSuccess(adInfo)
    }

    /** Cancels the picture load of [view] (a view that is no image view has none). */
    fun clearTask(view: Any?) {
        // Null and anything that is not a View are ignored.
        if (view !is View) return
        try {
            // The application context is used so that clearing does not depend on the view's
            // activity still being alive; any exception is swallowed.
            Glide.with(view.context.applicationContext).clear(view)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Cancels each target's view load and its pending Glide target, which also covers targets
     * without a view. Without a known application, the pending entry is dropped but not cleared.
     * The caller's list is emptied at the end.
     */
    fun clearTaskList(targets: MutableList<out AdResourceTarget<ImageView, out Drawable?>>) {
        targets.forEach {
            clearTask(it.view)
            pendingTargets.remove(it)?.let { t -> OblatixAdDataInstance.application?.let { ctx -> Glide.with(ctx).clear(t) } }
        }
        targets.clear()
    }

    /** Removes the pictures cached on disk. */
    fun clearCacheFile() {
        // Does nothing until the application is known.
        val context = OblatixAdDataInstance.application ?: return
        // Glide requires clearDiskCache to run off the main thread, hence the separate thread.
        Thread { Glide.get(context).clearDiskCache() }.start()
    }
}
