/*
 * Lets the host app tell the ad SDK which device data it may collect, and optionally supply
 * identifiers and other values itself. Every method has a default body, so an implementation only
 * overrides what it wants to change; the empty object built by OblatixAdSdkConfig.Builder relies on
 * this. The isCanUse checks default to true, while the value getters default to an empty string or
 * null, so nothing is supplied unless a getter is overridden.
 */
package com.oblatix.adsdk.app

import android.location.Location

import androidx.annotation.Keep

/**
 * Ads SDK隐私接口配置
 *
 */
@Keep
interface OblatixPrivacyConfig {

    /**
     * 是否允许获取手机状态
     * @return true:允许，false:不允许，默认值：true
     */
    fun isCanUsePhoneState(): Boolean {
        return true
    }

    /**
     * 是否允许定位
     * @return true:允许，false:不允许，默认值：true
     */
    fun isCanUseLocation(): Boolean {
        return true
    }

    /**
     * 是否允许获取wifi状态
     * @return true:允许，false:不允许，默认值：true
     */
    fun isCanUseWifiState(): Boolean {
        return true
    }

    /**
     * 是否允许写外部存储
     * @return true:允许，false:不允许，默认值：true
     */
    fun isCanUseWriteExternal(): Boolean {
        return true
    }

    /**
     * 是否允许获取安装列表
     * @return true:允许，false:不允许，默认值：true
     */
    fun isCanUseAppList(): Boolean {
        return true
    }

    /**
     * 提供设备的Mac地址
     *
     * @return Mac地址
     */
    fun getMacAddress(): String? {
        return ""
    }

    fun isCanUseMacAddress(): Boolean {
        return true
    }

    /**
     * 是否允许获取移动设备标识
     * @return true:允许，false:不允许，默认值：true
     */
    fun isCanUseMark(): Boolean {
        return true
    }

    fun isCanUseAndroidId(): Boolean {
        return true
    }

    fun isCanUseGaid(): Boolean {
        return true
    }

    fun isCanUseOaid(): Boolean {
        return true
    }

    fun getAndroidId(): String? {
        return ""
    }

    fun getGaid(): String? {
        return ""
    }

    fun getOaid(): String? {
        return ""
    }

    fun getLocation(): Location? {
        return null
    }

    fun getImei(): String? {
        return ""
    }

    /**
     * The default is null, which differs from returning an empty list.
     */
    fun getAppList(): List<String>? {
        return null
    }

}
