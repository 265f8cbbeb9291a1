/*
 * Describes the controls of one ad loader: loadAd starts a request, the show methods present the
 * ad, and the host methods pass on the hosting screen's lifecycle. Only loadAd, closeAd and clear
 * must be implemented. Every other method has a default: isAdReady returns true, onVibrateEvent
 * returns false, and the rest do nothing.
 */
package com.oblatix.adsdk.biz.loader

import android.app.Activity
import android.view.ViewGroup
import com.oblatix.adsdk.biz.manager.PreLoadStateListener

interface OblatixAdLoader {
    fun loadAd()
    fun showAd(activity: Activity?) {}
    fun isAdReady(): Boolean = true
    fun closeAd()
    fun clear()
    fun onVibrateEvent(): Boolean = false
    fun setPreInitListener(listener: PreLoadStateListener?){}

    /**
     * 总超时
     */
    fun onTotalTimeout() {}

    /**
     * 广告请求完成处理弹窗
     */
    fun showRtbAd(activity: Activity?, container: ViewGroup){}

    /**
     * 广告展示(自定义广告)
     */
    fun onRtbAdShow(activity: Activity?){}

    /**
     * 请求超时
     */
    fun onRtbLevelTimeout() {}
    fun stopCountDown(){}

    fun hostStart(){}
    fun hostResume(){}
    fun hostPause(){}
    fun hostStop(){}
    fun hostDestroy(){}
}
