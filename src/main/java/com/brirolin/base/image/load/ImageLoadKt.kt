/*
 * Extension that loads a nullable url into this ImageView through ImageLoader.
 */
package com.brirolin.base.image.load

import android.widget.ImageView

fun ImageView.loadImage(url: String?) {
    ImageLoader.load(context, this, url)
}
