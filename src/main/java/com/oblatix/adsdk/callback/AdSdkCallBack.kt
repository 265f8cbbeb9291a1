/*
 * Defines the ad event callback whose every hook has an empty default body, so a caller overrides
 * only the events it needs for splash, banner, native and other ad types. onAdClose is the only
 * hook whose return value changes what the SDK does.
 */
package com.oblatix.adsdk.callback

import android.view.View
import androidx.annotation.Keep

/**
 * Desc:
 * 针对每一种广告类型，外部使用时可实现接口，获取广告的事件回调
 */
@Keep
abstract class AdSdkCallBack{
    /**
     * 开屏关闭的回调，ture,UI需要主动跳转主页，false,无需主动跳转主页
     */
    open fun onSplashAdClose(jumpToMain: Boolean = false) {

    }

    /**
     * 开屏跳过按钮回调
     */
    open fun onAdSkip() {

    }

    /**
     * 开屏倒计时完成回调
     */
    open fun onAdCountDownFinish() {

    }

    /**
     * 深度链接跳转结果回调
     */
    open fun onDeeplinkCallback(result: Boolean) {

    }

    /**
     * 广告准备好的事件回调，可用于上传广告
     */
    open fun onAdLoaded(){

    }

    /**
     * 广告上传曝光的事件回调
     */
    open fun onAdExposed(){

    }

    /**
     * 广告上传点击的事件回调
     */
    open fun onAdClick(){

    }

    /**
     * 广告被关闭的事件回调，返回true，表示业务层消耗该事件，返回false，则广告sdk消耗该事件，自动关闭广告页面
     */
    open fun onAdClose(view: View?): Boolean {
        // Returning false by default leaves the close event to the ad SDK, which then closes the
        // ad page itself.
        return false
    }

    /**
     * 广告加载失败的回调
     */
    open fun onAdFail(errorCode: Int, errorMsg: String) {

    }

    /**
     * 广告资源列表中的具体资源被选中回调，用于单独控制具体资源上报，备用接口
     * @param position 被选中的具体列表资源索引
     */
    open fun onAdItemChecked(position: Int){

    }

    /**
     * 广告空数据回调、外部展示兜底的处理异常
     */
    open fun onAdEmpty() {

    }
}
