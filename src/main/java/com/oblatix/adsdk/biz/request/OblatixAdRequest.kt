/*
 * Contract for starting one ad request at a given size, with optional bidding data, timeout and
 * cache use, and for cancelling it with clear.
 */
package com.oblatix.adsdk.biz.request

interface OblatixAdRequest {

    fun requestAd(
        width: Int,
        height: Int,
        timeOut: Long = 0L,
        needCache: Boolean = true,
    )

    fun requestAd(
        width: Int,
        height: Int,
        biddingExtInfo: String? = null,
        timeOut: Long = 0L,
        needCache: Boolean = true,
    )

    fun clear()
}
