/*
 * Builds a RecordVideoConfig for one device from locally stored ObjectBox data, and pushes
 * single-field recording setting changes out as a broadcast. getConfig takes the cached
 * DeviceFeature, or parses one from the device's abilities JSON. It also takes the stored
 * DeviceSettingsInfo, or falls back to defaults. From these it derives the allowed record types,
 * max-time options and resolution entries, and pulls each stored value into its allowed options.
 * Each update method loads the stored settings, changes one field on that object and hands it to
 * sendUpdateSettingBroadcast. One Mutex serializes settings queries and broadcasts, and every
 * broadcast holds it for an extra 500 ms.
 */
@file:JvmName("DefaultRecordVideoConfigLocalDataSourceFile")

package com.ixdevex.icam.data.devicerecording.configold.source

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.welveto.custom.base.DeviceFeatureSettings
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfig
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoTimeMode
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.module.device.feature.DeviceFeature
import com.brirolin.module.device.feature.DeviceFeatureObjectBox
import com.brirolin.module.device.feature.DeviceFeature_
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.helper.DeviceTypeHelper
import com.tg.data.helper.ObjectBoxHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import javax.inject.Inject

private const val TAG = "DefaultRecordVideoConfigLocalDataSource"

class DefaultRecordVideoConfigLocalDataSource @Inject constructor(
    @ApplicationContext private val context: Context,
) : RecordVideoConfigLocalDataSource {

    /**
     * Both boxes may be null, and every query below is null-safe, so a missing box makes the
     * lookups return null instead of throwing.
     */
    private val deviceSettingInfoBox: Box<DeviceSettingsInfo>? by lazy { ObjectBoxHelper.getDeviceSettingsInfo() }
    private val deviceFeatureBox: Box<DeviceFeature>? by lazy { DeviceFeatureObjectBox.getDeviceFeature() }
    /**
     * Guards getDeviceSettingInfo and sendUpdateSettingBroadcast. Kotlin's Mutex is not reentrant,
     * so neither may call the other while holding the lock.
     */
    private val mutex = Mutex()

    override suspend fun getConfig(
        deviceItem: DeviceItem,
    ): RecordVideoConfig? {
        // 步骤1：获取设备特征和设备设置信息
        val feature = findDeviceFeature(deviceItem.uuid) ?: parseDeviceFeature(deviceItem)
        // With no stored row these defaults (type 3, max time 10, stream 0) still go through the
        // same checks below, so a default outside a device's options is replaced like a stored
        // one.
        val deviceSettingsInfo = getDeviceSettingInfo(deviceItem.uuid) ?: DeviceSettingsInfo().apply {
            uuid = deviceItem.uuid
            recordType = 3
            max_awake_time = 10
            recordStream = 0
            deviceID = deviceItem.id
            online = deviceItem.is_online == 1
            firmware_id = deviceItem.firmware_id
            timezone = deviceItem.timezone
        }

        // Without a feature no config is built, even though settings or defaults were found.
        if (feature == null) {
            return null
        }

        // 步骤2：设备属性判断（统一处理）
        val isCar = DeviceItemHelper.isCar(deviceItem)
        val isSolar = DeviceTypeHelper.isSolar(deviceItem.attrs)
        // Queries the settings a second time and passes the stored row, which may be null, rather
        // than the default object built above.
        val isVoiceMan = DeviceItemHelper.isVoiceMan(deviceItem, getDeviceSettingInfo(deviceItem.uuid))
        val isLowPower = DeviceItemHelper.isLowPowerDevice(deviceItem)

        // 步骤3：录像类型配置（RecordType）
        val recordConf = feature.recordConf
        val allTimeRecord = feature.alltiMeWork
        val recordTypesList = mutableListOf<Int>()
        // Solar or all-time devices get types [3, 1]. Other devices that are not low power get 2,
        // then 1 unless voice man, then 0 unless car. Low-power devices that are neither solar nor
        // all-time get -1 and an empty list. Example: a mains-powered, non-car, non-voice device
        // lists [2, 1, 0], and a stored type 3 falls back to 2.
        val recordTypeValue = if (isSolar || allTimeRecord || !isLowPower) {
            if (!isSolar && !allTimeRecord) {
                recordTypesList.add(2)
                if (!isCar) {
                    if (!isVoiceMan) recordTypesList.add(1)
                    recordTypesList.add(0)
                }
            } else {
                recordTypesList.add(3)
                recordTypesList.add(1)
            }
            if (recordTypesList.isNotEmpty()) {
                val currentType = deviceSettingsInfo.recordType
                if (recordTypesList.contains(currentType)) {
                    currentType
                } else {
                    recordTypesList.first()
                }
            } else {
                -1
            }
        } else {
            -1
        }

        // 步骤4：录像时长配置（RecordMaxTime）
        val recordMaxTimeValue: Int
        var recordRangeType = RecordVideoTimeMode.NONSUPPORT
        val recordMaxTimeList = mutableListOf<Int>()
        // Time options apply to solar, all-time or low-power devices, which differs from the
        // record-type test above. All other devices keep NONSUPPORT, an empty list and -1.
        if (isSolar || allTimeRecord || isLowPower) {
            val recordFrom = feature.recordForm
            // RANGE requires recordForm >= 1 and recordUntil >= 2; the list then holds just [from,
            // until] as bounds. Otherwise LIST offers the fixed choices 10, 20 and 60.
            recordRangeType = if (recordFrom >= 1 && feature.recordUntil >= 2) {
                RecordVideoTimeMode.RANGE
            } else {
                RecordVideoTimeMode.LIST
            }
            if (recordRangeType == RecordVideoTimeMode.LIST) {
                recordMaxTimeList.add(10)
                recordMaxTimeList.add(20)
                recordMaxTimeList.add(60)
            } else {
                val recordUntil = feature.recordUntil
                recordMaxTimeList.add(recordFrom)
                recordMaxTimeList.add(recordUntil)
            }

            val maxTime = deviceSettingsInfo.max_awake_time

            // 时长取值头尾校验
            val isTimeValid = when (recordRangeType) {
                RecordVideoTimeMode.LIST -> recordMaxTimeList.contains(maxTime)
                RecordVideoTimeMode.RANGE -> {
                    val minAllow = recordMaxTimeList.first()
                    maxTime in minAllow..recordMaxTimeList.last()
                }

                else -> true
            }
            // An invalid stored time falls back to the first option. Example: LIST with stored 30
            // gives 10, and RANGE 5..60 with stored 90 gives 5.
            recordMaxTimeValue = if (!isTimeValid) recordMaxTimeList.first() else maxTime
        } else {
            recordMaxTimeValue = -1
        }

        // 步骤5：分辨率配置（RecordResolution）
        val recordResolutionValue: Int
        val recordResolutionEntries = mutableListOf<String>()
        // Resolution applies only to non-car devices whose feature has recordConf set. Example:
        // with 3 entries, a stored stream of 5 becomes 2, a stream of -1 becomes 0, and with no
        // entries any non-negative stream gives -1.
        if (!isCar && recordConf) {
            recordResolutionEntries.addAll(DefaultRecordVideoConfigLocalDataSourceKt.getResolutionLabels(feature))
            val recordStream = deviceSettingsInfo.recordStream
            // 非法值：负数取第一项，越界取最后一项
            recordResolutionValue = if (recordStream >= 0 && recordStream < recordResolutionEntries.size) {
                recordStream.toInt()
            } else if (recordStream >= 0) {
                recordResolutionEntries.size - 1
            } else {
                0
            }
        } else {
            recordResolutionValue = -1
        }

        // Logs the stored or default values, not the adjusted ones returned in the config.
        TGLog.i(
            TAG,
            "getConfig:" + ("uuid " + deviceItem.uuid + ",type " + deviceSettingsInfo.recordType) + ",max time " + deviceSettingsInfo.max_awake_time + ",definition " + deviceSettingsInfo.recordStream.toInt()
        )

        // Arguments are positional, so their order must match the RecordVideoConfig constructor.
        return RecordVideoConfig(
            recordTypeValue,
            recordTypesList,
            recordRangeType,
            recordMaxTimeList,
            recordMaxTimeValue,
            recordResolutionEntries,
            recordResolutionValue
        ).also {
            TGLog.i(TAG, "RecordVideoConfig:$it")
        }
    }

    /**
     * 更新录制视频的清晰度
     * @param recordResolution 新的清晰度
     */
    override suspend fun updateRecordVideoDefinition(
        uuid: String,
        recordResolution: Int,
    ) {
        // 获取设备信息，如果不存在则返回
        val deviceInfo = getDeviceSettingInfo(uuid) ?: return

        // Reached only when a settings row exists; otherwise the update is dropped without notice.
        // The Int is narrowed to a byte, so values outside -128..127 wrap around.
        deviceInfo.recordStream = recordResolution.toByte()

        // 打印设备信息更新日志
        TGLog.i(
            TAG,
            "updateRecordVideoDefinition:" +
                    ("uuid " + deviceInfo.uuid + ",type " + deviceInfo.recordType) +
                    ",max time " + deviceInfo.max_awake_time + ",definition " + deviceInfo.recordStream.toInt()
        )

        // The broadcast carries the modified object, and the call returns only after the 500 ms
        // hold inside sendUpdateSettingBroadcast.
        sendUpdateSettingBroadcast(deviceInfo)
    }

    override suspend fun updateRecordVideoMaxTime(
        uuid: String,
        recordMaxTime: Int,
    ) {
        // 获取设备信息，如果不存在则返回
        val deviceInfo = getDeviceSettingInfo(uuid) ?: return

        // Stored without range checks; getConfig later replaces a value that lies outside the
        // device's time options.
        deviceInfo.max_awake_time = recordMaxTime

        // 打印设备信息更新日志
        TGLog.i(
            TAG,
            "updateRecordVideoMaxTime:" +
                    ("uuid " + deviceInfo.uuid + ",type " + deviceInfo.recordType) +
                    ",max time " + deviceInfo.max_awake_time + ",definition " + deviceInfo.recordStream.toInt()
        )

        sendUpdateSettingBroadcast(deviceInfo)
    }

    override suspend fun updateRecordVideoType(
        uuid: String,
        recordType: Int,
    ) {
        // 获取设备信息，如果不存在则返回
        val deviceInfo = getDeviceSettingInfo(uuid) ?: return

        // Not checked against the allowed type list; getConfig falls back to the list's first
        // entry on the next read.
        deviceInfo.recordType = recordType

        // 打印设备信息更新日志
        TGLog.i(
            TAG,
            "updateRecordVideoType:" +
                    ("uuid " + deviceInfo.uuid + ",type " + deviceInfo.recordType) +
                    ",max time " + deviceInfo.max_awake_time + ",definition " + deviceInfo.recordStream.toInt()
        )

        sendUpdateSettingBroadcast(deviceInfo)
    }

    /**
     * 解析设备特征
     * 解析设备能力信息并返回DeviceFeature对象
     * 此方法首先检查传入的对象是否为null或者抽象能力是否为空
     * 如果满足上述条件，则不进行解析操作，直接返回null
     * 否则，尝试从设备中解析能力信息，并将解析结果存储到DeviceFeature对象中
     * 最后返回这个DeviceFeature对象
     *
     * @param device 设备项对象，包含设备的能力信息等
     * @return DeviceFeature对象，包含从设备中解析得到的能力信息
     */
    private fun parseDeviceFeature(
        device: DeviceItem?,
    ): DeviceFeature? {
        var deviceFeature: DeviceFeature? = null // 初始化设备特征对象为null
        // 检查设备对象是否为null或者抽象能力是否为空，如果满足则直接返回null
        if (device == null || TextUtils.isEmpty(device.abilities)) {
            return null
        }
        TGLog.i(TAG, "[parseServerDeviceFeature] mDevice.abilities = " + device.abilities)
        // 初始化用于存储设备特征的Map
        val nap: HashMap<String, String> = HashMap()
        var terocular = -1 // 用于存储双目信息的变量，初始值为-1
        try {
            // 将设备的抽象能力字符串解析为JSONObject
            val jsonObject = JSON.parseObject(device.abilities)
            // Every value is read through getString, so the resulting map holds strings only,
            // including for nested values.
            if (jsonObject?.keys != null) {
                // 遍历jsonObject中的所有键
                for (key in jsonObject.keys) {
                    // 获取键对应的值，并存储到Map中
                    val value: String = jsonObject.getString(key) ?: continue
                    nap.put(key, value)
                }
            }
            TGLog.i(
                TAG,
                "[parseServerDeviceFeature] device feature parse ret = $jsonObject"
            )

            // 解析 ext_attrs 获取 udf.mimic_terocular
            if (!TextUtils.isEmpty(device.ext_attrs)) {
                // 将设备的ext_attrs字符串解析为JSONObject
                val extAttrs = JSON.parseObject(device.ext_attrs)
                TGLog.d(TAG, "jsonObject = $extAttrs")
                if (extAttrs != null && extAttrs.containsKey("udf")
                    && extAttrs.getJSONObject("udf") != null
                    && extAttrs.getJSONObject("udf").containsKey("mimic_terocular")
                ) {
                    val terocularInfo = extAttrs.getJSONObject("udf")
                        .getString("mimic_terocular")
                    // Only "0" or "1", in any case, sets a value; anything else leaves -1, so the
                    // parsed feature keeps its own mimicTerocular.
                    terocular = if (StringUtils.equalsIgnoreCase(terocularInfo, "0")) {
                        0
                    } else if (StringUtils.equalsIgnoreCase(terocularInfo, "1")) {
                        1
                    } else {
                        -1
                    }
                }
            }
        } catch (e: Throwable) {
            // 捕获并处理解析过程中可能发生的异常
            TGLog.e(
                TAG,
                "[parseServerDeviceFeature] device feature parse error: " + e.message
            )
        }
        // 如果解析后能力信息不为空，则创建DeviceFeatureSettingsResp对象，并生成DeviceFeature
        if (nap.size > 0) {
            // Keys collected before a parse exception still produce a feature, because the map is
            // filled before the failing step.
            TGLog.i(TAG, "[parseServerDeviceFeature] nap = $nap")
            val resp = DeviceFeatureSettings.DeviceFeatureSettingsResp()
            resp.uuid = device.uuid
            resp.feature = nap

            // Built from a response object holding only the uuid and the ability map.
            deviceFeature = DeviceFeature.newDeviceFeature(resp)
        }
        TGLog.i(
            TAG,
            "[parseServerDeviceFeature] deviceFeature = $deviceFeature"
        )

        if (deviceFeature != null) {
            TGLog.i(
                TAG,
                "[parseServerDeviceFeature] deviceFeature.noMedia: " + deviceFeature.noMedia
            )
            // Applied after construction so that the ext_attrs value overrides whatever the
            // ability map produced.
            if (terocular != -1) {
                deviceFeature.mimicTerocular = terocular
            }
        }

        // 返回整理后的设备特征
        return deviceFeature
    }

    /**
     * The query runs on the caller's dispatcher while the lock is held, and returns the first row
     * whose uuid matches.
     */
    private suspend fun getDeviceSettingInfo(uuid: String): DeviceSettingsInfo? = mutex.withLock {
        deviceSettingInfoBox?.query()
            ?.equal(DeviceSettingsInfo_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.build()
            ?.findFirst()
    }

    private suspend fun sendUpdateSettingBroadcast(deviceSettingsInfo: DeviceSettingsInfo) = mutex.withLock {
        // The intent is sent from the main thread; its action and extra key are the contract with
        // whatever receives the settings.
        withContext(Dispatchers.Main) {
            val mintent = Intent()
            mintent.action = "Intent_action_device_settings"
            mintent.putExtra("settings_ext_device_info", deviceSettingsInfo)
            context.sendBroadcast(mintent)
        }
        // The delay runs inside the lock, so the next locked query or broadcast starts at least
        // 500 ms after this one.
        delay(500)
    }

    /**
     * 从本地数据方案中查询
     */
    private fun findDeviceFeature(uuid: String): DeviceFeature? {
        // Unlike the settings lookup, this query does not take the mutex.
        return deviceFeatureBox?.query()
            ?.equal(DeviceFeature_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.build()
            ?.findFirst()
    }

}
