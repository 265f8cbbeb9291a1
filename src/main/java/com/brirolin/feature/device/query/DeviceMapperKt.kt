/*
 * Copies device data from separate server responses onto the app's DeviceItem model. toDeviceItem
 * builds a new item from the basic response. The three apply functions then change an existing
 * item in place with battery, service-status or location data. Each function also keeps the whole
 * response object on the item, next to the fields it copies.
 */
package com.brirolin.feature.device.query

import com.welveto.custom.base.ServiceBought
import com.brirolin.feature.data.structure.DeviceBasicResp
import com.brirolin.feature.data.structure.DeviceBatteryResp
import com.brirolin.feature.data.structure.DeviceLocationResp
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.DeviceServiceStatusBean

/**
 * Overwrites the four battery fields with whatever the response holds and leaves the rest of the
 * item unchanged.
 */
fun applyBatteryInfo(bizDevice: DeviceItem, deviceBatteryResp: DeviceBatteryResp) {
    bizDevice.deviceBatteryResp = deviceBatteryResp
    bizDevice.low_battery = deviceBatteryResp.lowBattery
    bizDevice.qoe = deviceBatteryResp.qoe
    bizDevice.charging = deviceBatteryResp.charging
}

/**
 * A null source field is skipped, so that field keeps the new DeviceItem's default value.
 */
fun toDeviceItem(deviceBasic: DeviceBasicResp): DeviceItem {
    val item = DeviceItem()
    deviceBasic.abilities?.let { item.abilities = it }
    // A conversion that throws is stored as 0 instead of failing, so text "1" gives 1 and text
    // "yes" gives 0. Bind type, online state and start time use the same guard.
    deviceBasic.actived?.let { v -> item.actived = try { v.toInt() } catch (e: Exception) { 0 } }
    deviceBasic.attributes?.let { item.attrs = it }
    deviceBasic.bindType?.let { v -> item.bind_type = try { v.toInt() } catch (e: Exception) { 0 } }
    deviceBasic.city?.let { item.city = it }
    deviceBasic.connectWay?.let { item.connect_way = it }
    deviceBasic.country?.let { item.country = it }
    deviceBasic.versionName?.let { item.current_version = it }
    deviceBasic.versionCode?.let { item.current_version_code = it }
    deviceBasic.decryptKey?.let { item.des_key = it }
    deviceBasic.productType?.let { item.device_type = it }
    deviceBasic.firmwareId?.let { item.firmware_id = it }
    deviceBasic.hasLockPassword?.let { item.has_doorlock_pwd = it }
    deviceBasic.iccid?.let { item.iccid = it }
    deviceBasic.id?.let { item.id = it.toLong() }
    deviceBasic.cover?.let { item.image_path = it }
    deviceBasic.isOnline?.let { v -> item.is_online = try { v.toInt() } catch (e: Exception) { 0 } }
    // This and the later plain toInt/toLong calls have no fallback, so any exception from the
    // conversion reaches the caller.
    deviceBasic.isOpen?.let { item.is_open = it.toInt() }
    deviceBasic.isUpgrade?.let { item.is_upgrade = it.toInt() }
    deviceBasic.name?.let { item.name = it }
    deviceBasic.notice?.let { item.notice = it.toInt() }
    deviceBasic.p2pId?.let { item.p2p_id = it }
    deviceBasic.p2pPlatform?.let { item.p2p_platform = it }
    deviceBasic.p2pType?.let { item.p2p_type = it }
    deviceBasic.password?.let { item.password = it }
    deviceBasic.startTime?.let { v -> item.start_time = try { v.toLong() } catch (e: Exception) { 0L } }
    deviceBasic.timezone?.let { item.timezone = it }
    deviceBasic.updateProgress?.let { item.update_progress = it }
    deviceBasic.updateStatus?.let { item.update_status = it }
    deviceBasic.uuid?.let { item.uuid = it }
    deviceBasic.iceServers?.let { item.iceServers = it }
    deviceBasic.gpsModel?.let { item.gps_model = it.toInt() }
    deviceBasic.preconnect?.let { item.preconnect = it.toInt() }
    deviceBasic.relay?.let { item.tg_relay = it }
    item.deviceBasicResp = deviceBasic
    return item
}

/**
 * Replaces server_bought with a new ServiceBought each call rather than updating the existing one.
 */
fun applyServiceStatus(bizDevice: DeviceItem, r: DeviceServiceStatusBean) {
    bizDevice.deviceServiceResp = r
    bizDevice.should_show_super_ai = r.is_super_ai
    bizDevice.is_directional = r.is_directional
    bizDevice.device_notice = r.notice
    bizDevice.ai_server_data = r.ai
    bizDevice.car_server_data = r.car
    bizDevice.server_data = r.storage
    bizDevice.sim_server_data = r.sim
    bizDevice.foreignServiceHook = r.foreign_service_hook
    // Each purchase boolean becomes 1 or 0. For example, bought.ai true with bought.sim false
    // gives ai_server 1 and sim_server 0. Storage maps to the field named server.
    bizDevice.server_bought = ServiceBought().apply {
        ai_server = if (r.bought.ai) 1 else 0
        sim_server = if (r.bought.sim) 1 else 0
        car_server = if (r.bought.car) 1 else 0
        server = if (r.bought.storage) 1 else 0
    }
}

/**
 * Latitude, longitude and speed are copied as given, with no conversion or range check.
 */
fun applyLocation(bizDevice: DeviceItem, locationResp: DeviceLocationResp) {
    bizDevice.deviceLocationResp = locationResp
    bizDevice.lat = locationResp.latitude
    bizDevice.lng = locationResp.longitude
    bizDevice.speed = locationResp.speed
}
