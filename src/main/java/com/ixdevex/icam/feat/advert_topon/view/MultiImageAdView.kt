/*
 * Builds a horizontal row of ad images from a list of image strings. Every call replaces the
 * previous row, and all images in a row get the same height.
 */
package com.ixdevex.icam.feat.advert_topon.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import com.blankj.utilcode.util.SizeUtils

class MultiImageAdView : LinearLayout {


    private val imagePadding = SizeUtils.dp2px(5F)

    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
    }

    /**
     * With no images, the loop never runs, so the division by picsSize never happens with zero.
     */
    fun setImageList(imageList: List<String>, ratioWidth: Int, ratioHeight: Int) {
        removeAllViews()
        val picsSize = imageList.size
        imageList.forEach {
            val width = resources.displayMetrics.widthPixels
            val imageView = TGNativeImageView(context).apply {
                setImage(it)
                setPadding(imagePadding, imagePadding, imagePadding, imagePadding)
            }

            // The default height is a 120:68 box split across the images. For example, width 1080
            // with 3 images gives 1080*68=73440, then /3=24480, then /120=204 px.
            var imageHeight = width * 68 / picsSize / 120
            val params =
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight)
            // A given ratio replaces the default only when both parts are positive. For example,
            // 16:9 with 3 images at width 1080 gives 1080*9/3/16, which is 202 after integer
            // division.
            if (ratioWidth > 0 && ratioHeight > 0) {
                imageHeight = width * ratioHeight / picsSize / ratioWidth
                params.height = imageHeight
            }
            // Weight 1 with MATCH_PARENT width makes the images share the row width equally.
            params.weight = 1F
            addView(imageView, params)
        }
    }

}
