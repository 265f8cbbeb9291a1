/*
 * Resolves a platform key to the matching SDK initializer and exposes one shared AdInitChecker
 * that decides whether a platform's SDK may be initialized. The checker reads the initSdk flag
 * kept on the other vendor's parameter object, so the two vendors exclude each other: once one has
 * flagged itself initialized, the other is refused.
 */
package com.ixdevex.icam.feat.advert

import com.ixdevex.icam.feat.advert_beizi.BeiziAdvertInitializer
import com.ixdevex.icam.feat.advert_beizi.BeiziInitParameters
import com.ixdevex.icam.feat.advert_oblatix.OblatixAdvertInitializer
import com.ixdevex.icam.feat.advert_topon.TopOnAdvertInitializer
import com.ixdevex.icam.feat.advert_topon.TopOnInitParameters

/**
 * 广告SDK初始化器工厂。
 * * 根据广告平台（platform）标识，创建出对应第三方供应商（如 TopOn, Beizi）的初始化器实现类。
 */
object AdvertSdkInitializerFactory {

    /**
     * 根据平台标识符创建初始化器。
     */
    fun create(platform: String): AdvertInitializer? {
        // 根据不同的平台标识返回对应的初始化实现
        return when (platform) {
            "topon" -> TopOnAdvertInitializer() // TopOn 平台的 SDK 初始化实现
            "beizi" -> BeiziAdvertInitializer() // Beizi 平台的 SDK 初始化实现
            "oblatix" -> OblatixAdvertInitializer() // 萤石平台的 SDK 初始化实现
            else -> null // 未知平台返回 null
        }
    }

    /**
     * 获取全局单例的初始化检查器。
     */
    @JvmStatic
    val initChecker: AdInitChecker =
        // 一个实现 AdInitChecker 接口的匿名对象
        object : AdInitChecker {
            /**
             * 检查特定平台的初始化状态。
             * * 逻辑：
             * 1. 针对 Beizi 平台，如果 TopOn 尚未标记为初始化状态，则执行初始化（返回 true）。
             * 2. 针对 TopOn 平台，如果 Beizi 尚未标记为初始化状态，则执行初始化（返回 true）。
             * 3. 针对其他平台（如 OBLATIX），默认返回 true 以确保后续流程可以顺利进行。
             */
            override fun initAd(platform: String?): Boolean {
                // A null or unknown platform falls to else and returns true. For example, once
                // TopOnInitParameters.initSdk is true, initAd("beizi") returns false, while
                // initAd("topon") still depends only on the Beizi flag.
                return when (platform) {
                    "beizi" -> !TopOnInitParameters.initSdk  // TopOn 未初始化时才初始化 Beizi
                    "topon" -> !BeiziInitParameters.initSdk // Beizi 未初始化时才初始化 TopOn
                    else -> true // 默认返回 true
                }
            }
        }

}
