package com.ixdevex.icam.feat.advert

/**
 * 广告 SDK 全局配置类。
 * * 用于初始化广告 SDK 时传递业务侧的参数，例如是否允许使用 OAID。
 */
data class AdvertSdkConfig(
    val isCanUseOaid: Boolean,
    val testMode:Boolean?=false
) {
    /**
     * 重写 toString 方法。
     * * 作用：在调用 [toString] 或在 String 模板（如 $obj）中使用该对象时，输出易读的文本信息。
     */
    override fun toString(): String {
        // 使用 Kotlin 字符串模板格式化输出
        return "AdvertSdkConfig(isCanUseOaid=$isCanUseOaid, testMode=$testMode)"
    }
}
