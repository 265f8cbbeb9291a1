package com.oblatix.adsdk.callback

import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.request.AdRequestListener

/**
 * Desc:
 * 将各细分的监听接口合并成一个，方便业务使用
 */
abstract class AdSdkDetailCallBack: AdRequestListener, AdLoaderListener, AdDetectorListener
