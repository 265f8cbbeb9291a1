package com.oblatix.adsdk.biz.manager

/** Told when a network SDK has started or failed to. */
interface OnSdkInitListenter {
    fun onInitSuccess()

    fun onInitFail(code: Int, msg: String)
}
