package com.oblatix.adsdk.biz.manager

import android.view.View

/** Told how the preload of a cover advert ended. */
interface PreLoadStateListener {
    fun onPreLoadSuccess(view: View)

    fun onPreLoadFail(errorCode: Int, errorMsg: String)
}
