/*
 * Turns a device's service status entries into view-ready copies, adding a ServiceType chosen from
 * both the device type and the entry's type string. The public entry reads the device's own list
 * and hands it to toCompatList. That function maps each bean one to one and resolves the type for
 * each one. No state is kept between calls.
 */
package com.ixdevex.icam.feat.device_setting.main.compat

import com.tg.app.helper.DeviceHelper.UIServiceType as ServiceType
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceTypeHelper
import com.tg.data.http.entity.ServiceStatusBean

/**
 * @Des 服务 视图兼容使用
 */
object ServiceStatusBeanCompatUtils {

    fun getServerStatusBeanCompatList(deviceItem: DeviceItem): List<ServiceStatusBeanCompat> {
        val serviceStatusBeans = deviceItem.serviceStatusBeans
        return toCompatList(deviceItem, serviceStatusBeans)
    }

    /**
     * Branches are checked in order and the first match wins. For example, a doorbell with
     * "CLOUD_SERVICE_STORAGE" gets VIP even if it would also pass the Wi-Fi check further down.
     */
    private fun DeviceItem.resolveServiceType(type: String?): ServiceType? {
        val isDoorBellServer = (DeviceTypeHelper.isDoorBell(this.device_type) || DeviceTypeHelper.isLockBell(this.device_type)) &&
                type == "CLOUD_SERVICE_STORAGE"
        val isBirdServer = DeviceTypeHelper.isBirdFeeder(this.device_type) && type == "CLOUD_SERVICE_AI"
        if (isDoorBellServer || isBirdServer) {
            return ServiceType.VIP
        } else if (DeviceTypeHelper.isLamp(this.device_type) && type == "CLOUD_SERVICE_AI") {
            return ServiceType.LEARN
        } else if (DeviceTypeHelper.isCar(this.device_type) && type == "CLOUD_SERVICE_CAR") {
            return ServiceType.CAR
        } else if (DeviceTypeHelper.is4GDevice(this.device_type) && type == "CLOUD_SERVICE_SIM") {
            return ServiceType.UNLIMITED_VIEWING
        } else if (DeviceTypeHelper.isWifiDevice(this.device_type) || DeviceTypeHelper.isBatteryWifiDevice(this.device_type)) {
            return when (type) {
                "CLOUD_SERVICE_STORAGE" -> ServiceType.CLOUD
                "CLOUD_SERVICE_AI" -> ServiceType.AI
                else -> null
            }
        }
        return null
    }

    private fun toCompatList(
        item: DeviceItem,
        list: List<ServiceStatusBean>
    ): List<ServiceStatusBeanCompat> {
        // The output keeps the order and length of the input, so an empty list gives an empty
        // list.
        return list.map { bean ->
            ServiceStatusBeanCompat(
                status = bean.status,
                type = bean.type,
                serverType = item.resolveServiceType(bean.type),
                url = bean.url,
                msg = bean.msg
            )
        }
    }
}
