package com.brirolin.base.image.load

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

object ImageLoader {

    fun load(context: Context, iv: ImageView, url: String?) {
        // Null or empty urls start no request and keep the current image.
        if (TextUtils.isEmpty(url))
            return

        var skipMemoryCache = false
        var cacheStrategy = DiskCacheStrategy.RESOURCE
        // Any url containing "/" bypasses both memory and disk caches. Other urls cache the
        // decoded resource on disk.
        if (url?.contains("/") == true) {
            cacheStrategy = DiskCacheStrategy.NONE
            skipMemoryCache = true
        }
        val requestOptions = RequestOptions()
            .skipMemoryCache(skipMemoryCache)
            .diskCacheStrategy(cacheStrategy)
            .dontAnimate()

        // Glide.with rejects a destroyed Activity, so no load is started for a finishing or
        // destroyed one.
        val isActivityDestroyed = context is Activity && (context.isFinishing || context.isDestroyed)
        if (!isActivityDestroyed) {
            url?.let {
                // A half-size thumbnail is requested alongside the full image.
                Glide.with(context).load(it)
                    .thumbnail(0.5F)
                    .apply(requestOptions)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // The Activity may finish while loading, so this is checked again
                            // before the image is set.
                            val activityGone = context is Activity && (context.isFinishing || context.isDestroyed)
                            if (!activityGone) {
                                iv.setImageDrawable(resource)
                            }
                        }
                    })
            }
        }
    }

}
