package com.ixdevex.icam.feat.device_setting.main.compat

import com.tg.app.helper.DeviceHelper.UIServiceType as ServiceType

/**
 * @Des 服务 视图兼容使用
 */
data class ServiceStatusBeanCompat(
    val status: String,
    val type: String,
    val serverType: ServiceType?,
    val url: String,
    val msg: String
)
