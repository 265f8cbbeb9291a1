package com.brirolin.ai.core.router.mapping

/**
 * The router's table of destinations: each url named by a @Destination screen, with the screen's
 * class. RouterCore.init reads it through the static get.
 */
object RouterMappingPool {
    @JvmStatic
    fun get(): Map<String, String> {
        return mapOf(
            "router://brirolin-ai/binding/wifi/select" to "com.brirolin.feature.device.binding.wifi.DeviceBindingWiFiSelectActivity",
            "router://brirolin-ai/binding/result/success" to "com.brirolin.feature.device.binding.result.DeviceBindingNameConfigureActivity",
            "router://brirolin-ai/binding/result/unsupported" to "com.brirolin.feature.device.binding.result.DeviceBindingUnsupportedActivity"
        )
    }
}
