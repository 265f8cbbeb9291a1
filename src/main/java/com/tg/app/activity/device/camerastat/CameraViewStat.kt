/*
 * Collects viewing statistics for one camera preview session and uploads them as a single record.
 * onCreate stores device, app, phone and locale info plus the entry time in statData, then
 * subscribes eventConsumer to ConsoleEvents. The consumer turns password, connection and
 * first-frame events for this device into entries in statData's lists. onDestroy unsubscribes,
 * stamps the exit time and uploads. All work is skipped when logging was off at construction.
 */
package com.tg.app.activity.device.camerastat

import androidx.core.util.Consumer
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.ixdevex.icam.core.common.serialization.toJson
import com.brirolin.core.camera.base.tookit.ConsoleEvents
import com.tg.data.bean.DeviceItem
import com.tg.appcommon.android.TGLog
import java.util.Locale
import java.util.TimeZone

class CameraViewStat {

    /**
     * Set only in onCreate; isCurrentDeviceEvent and upload read it, so they rely on onCreate
     * having run first.
     */
    private lateinit var deviceItem: DeviceItem
    /**
     * Guards onCreate so a second call neither rebuilds baseInfo nor subscribes the consumer
     * twice.
     */
    private var started = false


    init {
        // Runs before logEnabled below reads isOpenLog, because Kotlin executes init blocks and
        // property initializers in declaration order.
        CameraViewStatManager.init()
    }

    private val userId: String by lazy {
        // 获取userId
        loadUserId()
    }
    /**
     * Read once per instance; later changes to the manager's setting do not affect this object.
     */
    private var logEnabled = CameraViewStatManager.isOpenLog()
    /**
     * Whole sections are replaced through copy, while the lists inside are mutated in place; copy
     * is shallow, so those lists carry over to the new instance.
     */
    private var statData = CameraViewStatData()

    fun onCreate(device: DeviceItem, hasStreeam: Boolean) {
        if (started || !logEnabled) return
        this.deviceItem = device
        statData = statData.copy(
            baseInfo = BaseInfo(
                userId = BaseInfo.UserInfo(userId),
                deviceInfo = BaseInfo.DeviceInfo(
                    id = device.uuid ?: "",
                    p2pId = device.p2p_id ?: "",
                    deviceId = device.p2p_id ?: "",
                    category = device.category ?: "",
                    connectWay = device.connectWay ?: "",
                    deviceType = device.device_type ?: ""
                ),
                appInfo = BaseInfo.AppInfo(
                    appId = AppUtils.getAppPackageName(),
                    appVersion = AppUtils.getAppVersionName(),
                    appVersionCode = -1
                ),
                phoneInfo = BaseInfo.PhoneInfo(
                    phoneType = DeviceUtils.getModel(),
                    osVersion = System.getProperty("os.version") ?: "-1"
                ),
                locationInfo = BaseInfo.LocationInfo(
                    language = Locale.getDefault().language,
                    countryCode = Locale.getDefault().country,
                    timeZone = TimeZone.getDefault().displayName,
                ),
                sessionInfo = BaseInfo.SessionInfo("")
            ),
            previewStart = PreviewStartInfo(
                TimeUtils.getNowMills(),
                if (hasStreeam) "online" else "offline",
            )
        )
        // Subscribed only after entryTime is set, because isCurrentDeviceEvent drops any event
        // older than entryTime.
        subscribeEvents()
        started = true
    }

    fun onDestroy() {
        if (!logEnabled) return
        unsubscribeEvents()
        statData = statData.copy(
            exitPreviewReport = PreviewReportExit(exitTime = TimeUtils.getNowMills())
        )
        // Sends the accumulated statData once, including the exit time just recorded.
        upload()
    }

    fun onNetworkError() {
        if (!logEnabled) return
        val time = TimeUtils.getNowMills()
        // Records code 0 at the current time; nothing else in this class adds to playerStateList.
        statData.uiState.playerStateList.add(UiState.PlayerState(time, 0))
    }

    private fun isCurrentDeviceEvent(event: ConsoleEvents.Event): Boolean {
        // Other cameras are filtered out by comparing the event's deviceId with the device uuid;
        // then events stamped before entryTime are dropped, e.g. an entryTime of 5000 rejects an
        // event at 4990.
        if (event.deviceId != deviceItem.uuid) return false
        return event.time >= statData.previewStart.entryTime
    }

    private fun upload() {
        val values = HashMap<String, Any?>().apply {
            this["user_id"] = userId
            this["uuid"] = deviceItem.uuid
            // Seconds as a string: 12345678 ms becomes "12345".
            this["start_time"] = (statData.previewStart.entryTime / 1000).toString()
            this["log_type"] = "app_user_view"
            // The whole statData, serialized with toJson, travels as one field.
            this["log_data"] = statData.toJson()
        }
        TGLog.i("CameraViewStat", "【uploadStatData 】${deviceItem.uuid}")
        TGLog.d("CameraViewStat", "上报参数 $values")
        CameraViewStatManager.uploadStatData(values)
    }

    /**
     * Handles every ConsoleEvents event while subscribed. Most names either open a record by
     * appending to a list, or close the newest record by replacing it with a copy that holds the
     * end data. A closing event with no open record is ignored. Unknown names update nothing but
     * still reach remarks.
     */
    private val eventConsumer = Consumer<ConsoleEvents.Event> { event ->
        // 判断事件是否是当前设备的
        if (!isCurrentDeviceEvent(event)) return@Consumer
        // 各事件单独分类
        when (event.name) {
            // 登录密码发送
            "pwd-sent" -> {
                statData.passwordVerificationAttempts.add(PWVerificationInfo(sendTime = event.time))
            }
            // 密码验证成功、密码验证失败
            "pwd-pass", "pwd-error" -> {
                // Completes only the newest attempt, so a pass or error pairs with the latest
                // pwd-sent. Remove-then-add keeps the list order while swapping in the immutable
                // copy.
                statData.passwordVerificationAttempts.lastOrNull()
                    ?.let { data ->
                        statData.passwordVerificationAttempts.removeLast()
                        statData.passwordVerificationAttempts.add(
                            data.copy(
                                endTime = event.time,
                                memo = if (event.name == "pwd-pass") "success" else "failure"
                            )
                        )
                    }
            }
            // 开始指令下发-audio-initial-frame
            "audio-initial-frame" -> {
                // Fills first3DFrameData on the newest start-show record. firstFrameTs is the
                // delay from sendTime, e.g. a send at 1000 and an event at 1350 give "350".
                statData.channelRecords.lastOrNull()
                    ?.let { data ->
                        statData.channelRecords.removeLast()
                        statData.channelRecords.add(
                            data.copy(
                                first3DFrameData = PreviewInstructionInfo.FirstFrameData(
                                    firstFramePlayTs = event.time,
                                    firstFrameTs = (event.time - data.sendTime).toString()
                                )
                            )
                        )
                    }
            }
            // 开始指令下发-video-initial-frame
            "video-initial-frame" -> {
                // Same calculation as the audio case but stored in firstFrameData, so audio and
                // video first frames are timed separately against one sendTime.
                statData.channelRecords.lastOrNull()
                    ?.let { data ->
                        statData.channelRecords.removeLast()
                        statData.channelRecords.add(
                            data.copy(
                                firstFrameData = PreviewInstructionInfo.FirstFrameData(
                                    firstFramePlayTs = event.time,
                                    firstFrameTs = (event.time - data.sendTime).toString()
                                )
                            )
                        )
                    }
            }
            // 开始指令下发
            "start-show" -> {
                statData.channelRecords.add(PreviewInstructionInfo(0, sendTime = event.time))
            }
            "connect-status-start" -> {
                // Opens a connection attempt; the failed, success and disconnected events close
                // the newest one with resultCode -1, 0 and -2.
                statData.p2pConnect.connectionDetails.add(ConnectState.ConnectData(startTime = event.time))
            }
            "connect-status-failed" -> {
                statData.p2pConnect.connectionDetails.lastOrNull()?.let { data ->
                    statData.p2pConnect.connectionDetails.removeLast()
                    statData.p2pConnect.connectionDetails.add(
                        data.copy(
                            endTime = event.time,
                            resultCode = -1
                        )
                    )
                }
            }
            "connect-status-success" -> {
                statData.p2pConnect.connectionDetails.lastOrNull()?.let { data ->
                    statData.p2pConnect.connectionDetails.removeLast()
                    statData.p2pConnect.connectionDetails.add(
                        data.copy(
                            endTime = event.time,
                            resultCode = 0
                        )
                    )
                }
            }
            "connect-status-disconnected" -> {
                statData.p2pConnect.connectionDetails.lastOrNull()?.let { data ->
                    statData.p2pConnect.connectionDetails.removeLast()
                    statData.p2pConnect.connectionDetails.add(
                        data.copy(
                            endTime = event.time,
                            resultCode = -2 // p2p 断开连接
                        )
                    )
                }
            }
        }
        // 记录日志输出
        if (shouldRecordRemark(event)) {
            // Every event that passed the device and time filter is logged here, including ones
            // with no dedicated branch.
            statData.remarks.add(event.toEventData())
        }
    }

    // 需要记录的日志（目前全部记录）
    private fun shouldRecordRemark(event: ConsoleEvents.Event): Boolean {
        // Always true, so no event is filtered out of remarks.
        return true
    }

    private fun subscribeEvents() {
        ConsoleEvents.subscribe(eventConsumer)
    }

    private fun unsubscribeEvents() {
        ConsoleEvents.unsubscribe(eventConsumer)
    }

    private val eventNames = listOf(
        "connect-status-success-info",
        "connect-status-failed",
        "wake-by-server-command-sent",
        "wake-by-server-and-listen",
        "wake-by-server-command-success",
        "wake-by-server-command-timeout"
    )

}
