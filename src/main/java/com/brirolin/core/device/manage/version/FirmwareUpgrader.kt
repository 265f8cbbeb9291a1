/*
 * Runs a device firmware upgrade against the backend. queryVersion reads the current version
 * through the older device API, which also stores the device's numeric id, and then asks for an
 * available version. startUpgrade starts a timeout, queries again to refresh that id, posts the
 * upgrade request, and then polls every 10 seconds until the reported version equals the target.
 * The canceled flag, deviceNumericId and targetVersion are shared across these steps, and every
 * path that ends a run calls cancel. A FirmwareVersion whose available is null makes startUpgrade
 * fail with "no upgrade available".
 */
package com.brirolin.core.device.manage.version

import android.os.Handler
import android.os.Looper
import androidx.core.util.Consumer
import com.google.gson.JsonObject
import com.brirolin.core.backend.service.request.ApiRequestFactory
import com.brirolin.core.backend.service.request.HttpResponse
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.data.structure.Ret
import com.tg.appcommon.android.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import api.DeviceApi

/**
 * 执行设备固件升级
 *
 * 支持如下功能：
 *  1、查询设备当前版本信息，结果中包含了是否存在可升级版本
 *  2、触发升级开始（有一定超时时间）
 *  3、在启动升级后，启动轮询以检查升级结果
 */
class FirmwareUpgrader(private val deviceId: String) {

    /**
     * Holds at most one pending poll, because schedulePoll clears it before each post.
     */
    private val pollHandler = Handler(Looper.getMainLooper())
    /**
     * Kept apart from pollHandler, so clearing pending polls in schedulePoll leaves the timeout in
     * place.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())

    /**
     * Starts true, and only startUpgrade sets it false; the response handlers check it to drop
     * results that arrive after a run has ended.
     */
    private var canceled = true
    /**
     * Taken from the "id" of the single list entry in the old API response; 0 means it was
     * missing, and onDeviceIdQueried treats that as failure.
     */
    private var deviceNumericId = 0
    /**
     * Set by requireUpgrade and compared against each polled current version.
     */
    private var targetVersion = ""

    /**
     * 3 * 60 * 1000 = 180000 ms; it is read only when startUpgrade posts the timeout, so a change
     * affects the next run.
     */
    var upgradeTimeoutMillis = 3 * 60 * 1000L

    /**
     * 开始进行设备升级
     *
     * 调用该接口后会启动轮询，直到成功或者超时或者手动停止
     */
    fun startUpgrade(firmwareVersion: FirmwareVersion, callback: Consumer<Ret>) {
        // Clears any previous run's poll and timeout, so two runs never share pending callbacks.
        cancel()

        canceled = false

        // Posted before the id query, so the limit covers the query, the upgrade request and all
        // polling; with the 10000 ms poll delay, fewer than 18 polls fit into 180000 ms.
        timeoutHandler.postDelayed(
            {
                onUpgradeTimeout(callback)
            },
            upgradeTimeoutMillis
        )

        // Re-queries only to refresh deviceNumericId; the target still comes from the
        // firmwareVersion passed in.
        queryVersionWithOldApi {
            onDeviceIdQueried(firmwareVersion, callback, it)
        }
    }

    /**
     * 查询设备版本信息
     *
     * @param consumer 返回结果的回调
     */
    fun queryVersion(consumer: Consumer<Resp<FirmwareVersion>>) {
        AppLogger.log(TAG, "[queryVersion] deviceId = $deviceId")
        // The version list is requested only when this base query succeeds.
        queryVersionWithOldApi {
            onQueryVersionResult(consumer, it)
        }
    }

    /**
     * 取消升级流程
     *
     * 停止轮询
     */
    fun cancel() {
        // Stops pending runnables, but requests already in flight still complete, which is why
        // each handler checks this flag.
        canceled = true
        pollHandler.removeCallbacksAndMessages(null)
        timeoutHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 通过旧接口查询设备版本信息
     *
     * @param consumer 结果返回回调
     */
    private fun queryVersionWithOldApi(consumer: Consumer<Resp<FirmwareVersion>>) {
        AppLogger.log(TAG, "[queryVersionWithOldApi] ...")
        // Work runs on the io scheduler and results arrive on the main thread, so the handlers and
        // fields are updated there.
        DeviceApi.queryOldApiVersion(1, 1, "", deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    onOldApiVersionResponse(consumer, it)
                },
                {
                    onQueryError(consumer, it)
                }
            )
    }

    /**
     * 请求更新设备版本
     *
     * 接口需要设备的数字id，该id在查询版本时获取
     *
     * @param consumer 结果返回回调
     */
    private fun requireUpgrade(firmwareVersion: FirmwareVersion, consumer: Consumer<Ret>) {

        // Normally comes from the result of queryVersion.
        val available = firmwareVersion.available

        if (available == null) {
            // Clears the timeout first, so the caller does not also get "upgrade timeout" later.
            cancel()
            AppLogger.log(TAG, "[requireUpgrade] error: no upgrade available")
            consumer.accept(
                Ret.error(
                    -1,
                    "no upgrade available"
                )
            )
            return
        }

        // A null version becomes "", which is the same value sent as version_no.
        targetVersion = available.version ?: ""

        AppLogger.log(TAG, "[requireUpgrade] available = $available")
        AppLogger.log(TAG, "[requireUpgrade] deviceId = $deviceId")
        AppLogger.log(TAG, "[requireUpgrade] deviceIdInLong = $deviceNumericId")
        AppLogger.log(TAG, "[requireUpgrade] targetVersion = $targetVersion")

        // device_id is sent as an int here, but as a string in the version_list request.
        ApiRequestFactory.newBuilder()
            .setPath("version/version_update")
            .putInt("device_id", deviceNumericId)
            .putString("version_no", available.version ?: "")
            .post {
                onRequireUpgradeResponse(consumer, it)
            }
    }

    private fun schedulePoll(consumer: Consumer<Ret>) {

        val delay = 10000L
        AppLogger.log(TAG, "[polling] perform in $delay ms")

        // Replaces any queued poll, so only one is ever pending.
        pollHandler.removeCallbacksAndMessages(null)
        pollHandler.postDelayed(
            {
                pollOnce(consumer)
            },
            delay
        )
    }

    /**
     * 对版本升级状态进行轮询，以检查升级结果
     *
     * 查询当前版本，根据查询的当前版本和目标比对是否已经成功升级了
     *
     * @param consumer 结果返回回调
     */
    private fun pollOnce(consumer: Consumer<Ret>) {

        // Guards a poll runnable that fires after the run has ended.
        if (canceled) {
            AppLogger.log(TAG, "[polling] been canceled.")
            return
        }

        queryVersionWithOldApi {
            onPollResponse(consumer, it)
        }
    }

    /**
     * 版本更新后对结果进行检查
     *
     * 目前版本比对使用相等。
     *
     * 如果不成功，将会重新等待进行轮询
     *
     * @param consumer 结果返回回调
     * @param resp 请求版本返回的结果
     */
    private fun onPollResponse(consumer: Consumer<Ret>, resp: Resp<FirmwareVersion>) {

        // A version query started before cancel or the timeout can still answer afterwards.
        if (canceled) {
            AppLogger.log(TAG, "[polling][onResponse] ignore")
            return
        }

        AppLogger.log(TAG, "[polling][onResponse] $resp")

        var handled = false
        if (resp.success) {
            // For example, with target "2.1.0", a reported "2.0.9" schedules a retry and "2.1.0"
            // ends with success; if the target is "", a device reporting no current_version (also
            // "") counts as success.
            val name = resp.data?.current?.version
            if (name == targetVersion) {
                AppLogger.log(TAG, "[polling][onResponse] SUCCESS")
                // Cancels before calling back, so the timeout cannot report an error after
                // success.
                cancel()
                targetVersion = ""
                consumer.accept(Ret.success())
                handled = true
            }
        }

        if (!handled) {
            AppLogger.log(TAG, "[polling][onResponse] retry later.")
            // Failed queries and null data also retry; only success, cancel or the timeout stop
            // the loop.
            schedulePoll(consumer)
        }
    }

    /**
     * 处理升级流程超时
     *
     * 发起升级后，超过了一定的时间仍未完成，认为升级失败
     *
     * @param callback 结果回调
     */
    private fun onUpgradeTimeout(callback: Consumer<Ret>) {
        // Cancels first, so no poll runs after the error is reported.
        cancel()
        callback.accept(
            Ret.error(
                -1,
                "upgrade timeout"
            )
        )
    }

    /**
     * 查询版本时的回调
     *
     * @param consumer 结果回调
     * @param resp 查询的结果
     */
    private fun onQueryVersionResult(
        consumer: Consumer<Resp<FirmwareVersion>>,
        resp: Resp<FirmwareVersion>
    ) {
        // Uses the deviceNumericId that onOldApiVersionResponse stored just before this call.
        if (resp.success) {

            // 查询可升级的版本信息
            ApiRequestFactory.newBuilder()
                .setPath("version/version_list")
                .putString("device_id", deviceNumericId.toString())
                .post {
                    onVersionListResponse(consumer, resp, it)
                }
        } else {
            consumer.accept(resp)
        }
    }

    /**
     * 请求设备可升级版本的信息后回调
     *
     * @param consumer 结果回调
     * @param resp 基础版本请求结果
     * @param response 可用版本信息
     */
    private fun onVersionListResponse(
        consumer: Consumer<Resp<FirmwareVersion>>,
        resp: Resp<FirmwareVersion>,
        response: HttpResponse
    ) {
        // A failed list request or an empty versionNo still returns the base result, with
        // available null, so the caller sees "no upgrade" rather than an error.
        if (response.isSuccess) {
            val avVersion = response.parse(AvailableVersionOldApi::class.java)
            if (avVersion == null || avVersion.versionNo.isNullOrEmpty()) {
                consumer.accept(resp)
            } else {
                // Maps the old API fields one to one onto AvailableVersion.
                val available = AvailableVersion(
                    avVersion.versionNo,
                    avVersion.downloadUrl,
                    avVersion.fileSize,
                    avVersion.md5,
                    avVersion.upgradeDesc
                )
                // Keeps the current version from the base query and adds the new available
                // version.
                val firmwareVersion =
                    FirmwareVersion(resp.data?.current, available)
                consumer.accept(
                    Resp.success(
                        firmwareVersion
                    )
                )
            }
        } else {
            consumer.accept(resp)
        }
    }

    /**
     * Runs after startUpgrade's fresh version query and either sends the upgrade request or ends
     * the run with an error.
     */
    private fun onDeviceIdQueried(
        firmwareVersion: FirmwareVersion,
        callback: Consumer<Ret>,
        resp: Resp<FirmwareVersion>
    ) {
        // The flag is checked here because cancel or the timeout may run while the query is in
        // flight.
        if (canceled) {
            AppLogger.log(TAG, "[requireUpgrade] ignore")
            return
        }

        // A successful query without an "id" leaves deviceNumericId at 0 and is treated as
        // failure.
        if (resp.success && deviceNumericId != 0) {
            requireUpgrade(
                firmwareVersion,
                callback
            )
        } else {
            cancel()
            callback.accept(
                Ret.error(-1, "failed to query id")
            )
        }
    }

    /**
     * 请求升级后回调
     *
     * 成功后开始轮询
     *
     * @param callback 结果回调
     * @param response 升级结果
     */
    private fun onRequireUpgradeResponse(callback: Consumer<Ret>, response: HttpResponse) {
        AppLogger.log(TAG, "[requireUpgrade] response = $response")
        // A response that arrives after cancel is dropped without calling back.
        if (canceled) return
        if (response.isSuccess) {
            AppLogger.log(TAG, "[requireUpgrade] success: start polling ...")
            // The first poll runs 10 seconds after the request is accepted.
            schedulePoll(callback)
        } else {
            cancel()
            AppLogger.log(TAG, "[requireUpgrade] error: ${response.code}, ${response.message}")
            callback.accept(
                Ret.error(
                    response.code ?: -1,
                    response.message ?: "failed, no detail from backend"
                )
            )
        }
    }

    /**
     * Turns the old API response into a FirmwareVersion that has only current set, and calls the
     * consumer exactly once on every path.
     */
    private fun onOldApiVersionResponse(
        consumer: Consumer<Resp<FirmwareVersion>>,
        oResp: RxResponse<*>
    ) {
        var handled = false

        if (oResp.isSuccess) {
            val json = oResp.content as JsonObject?
            if (json != null) {

                // 获取对应的 list的 json数组，检查当前上报的设备信息只有一个iot
                val list = if (json.has("list")) json["list"].asJsonArray else null

                // Needs exactly one entry; an empty list, several entries or a missing "list" give
                // "json arr not legal".
                if (list != null && list.size() == 1) {
                    // 只有一个，那么这个就是当前设备
                    val iot = list[0]?.asJsonObject
                    if (iot != null) {
                        // 代表当前设备版本的基础信息
                        deviceNumericId = if (iot.has("id")) iot["id"].asInt else 0
                        // Fields missing from the JSON become "" (or 0 for the id) instead of
                        // failing.
                        val firmwareId = if (iot.has("firmware_id")) iot["firmware_id"].asString else ""
                        val currentVersion =
                            if (iot.has("current_version")) iot["current_version"].asString else ""

                        val version = CurrentVersion(firmwareId, currentVersion, 0)
                        // available is left null here; onVersionListResponse fills it in for
                        // queryVersion.
                        val firmwareVersion = FirmwareVersion(version, null)
                        AppLogger.log(TAG, "[queryVersionWithOldApi] resp = $firmwareVersion")
                        consumer.accept(Resp.success(firmwareVersion))
                        handled = true
                    }
                } else {
                    consumer.accept(Resp.error(-1, "json arr not legal"))
                    handled = true
                }
            }
            // Covers null content and a null first entry, which otherwise would reach no callback.
            if (!handled) {
                consumer.accept(Resp.error(-1, "no resp"))
            }
        } else {
            AppLogger.log(
                TAG,
                "[queryVersionWithOldApi] error ${oResp.errorCode}, ${oResp.errorMsg}"
            )
            // A null error message is passed on as "".
            consumer.accept(Resp.error(oResp.errorCode, oResp.errorMsg ?: ""))
        }
    }

    private fun onQueryError(
        consumer: Consumer<Resp<FirmwareVersion>>,
        throwable: Throwable
    ) {
        // Exceptions from the request arrive as error -1 carrying the throwable's message.
        consumer.accept(Resp.error(-1, "Local Error : ${throwable.message}"))
    }

    private companion object {

        private const val TAG = "DeviceFirmwareUpgrade_"

    }
}
