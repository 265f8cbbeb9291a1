/*
 * Routes incoming video chat calls. It keeps in-memory maps of request times, answered trigger
 * moments per uuid and hangup moments per device, and decides whether a push event is still a live
 * call. launch finishes open VideoChatMarker activities, then starts VideoChatQueryActivity with
 * the call details. It sends -1 as the moment when updateAnswered already recorded that moment.
 * resolveVideoChatDestination asks registered rules in order and falls back to VideoChatActivity.
 * All of this state lives only in the process.
 */
package app.videochat.distribution

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.brirolin.base.toolkit.AppInstallUtil
import com.brirolin.base.toolkit.DeviceUtils
import com.brirolin.base.toolkit.StringUtil
import com.brirolin.feature.video.call.chat.VideoChatActivity
import com.brirolin.feature.video.call.query.VideoChatQueryActivity
import com.tg.appcommon.android.AppGlobals
import com.tg.appcommon.android.AppLogger
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.PushEventBean

object VideoChatDistributor {

    /** The object itself under the name its Java callers read. */
    @JvmField
    val instance = this

    private const val logTag = "_VideoChat_RequestDistribution_"

    /**
     * launch writes the uuid, tumble flag, push event string and trigger moment under these keys,
     * so receivers must read the same names.
     */
    const val extraPushEventBean = "PARAM_PUSH_EVENT_BEAN"
    const val extraDeviceUuid = "PARAM_DEVICE_UUID"
    const val extraDeviceItemTumble = "PARAM_DEVICE_ITEM_TUMBLE"
    const val extraDeviceItem = "PARAM_DEVICE_ITEM"
    const val extraCallTriggerMoment = "PARAM_CALL_TRIGGER_MOMENT"

    private val defaultActivityClass = VideoChatActivity::class.java
    /**
     * Checked in insertion order, and the first non-null answer wins, so an earlier rule shadows
     * later ones for the same device.
     */
    private val distributionRules = mutableListOf<DistributionMatchRule>()

    /**
     * Age limit in seconds, measured from a push's start_ts. At 55 or more, isPendingPushCall
     * treats the call as expired.
     */
    private const val validWindowSeconds = 55

    /**
     * With rules A then B, if A returns null and B returns a class, B's class is used; with no
     * rules, or only null answers, the result is VideoChatActivity.
     */
    fun resolveVideoChatDestination(deviceItem: DeviceItem): Class<*> {
        val iterator = distributionRules.iterator()
        while (iterator.hasNext()) {
            val rule = iterator.next()
            rule.matchDestination(deviceItem)?.let {
                AppLogger.log(logTag, "[resolveVideoChatDestination] resolved : $it")
                return it
            }
        }
        AppLogger.log(logTag, "[resolveVideoChatDestination] nothing resolved, use default")
        return defaultActivityClass
    }

    /**
     * Last recordRequestTime per uuid in epoch milliseconds; a later call overwrites the earlier
     * value.
     */
    private val requestTimes: MutableMap<String, Long> = HashMap()

    // Call trigger moment has been answered
    private val answeredMoments: MutableMap<String, Long> = HashMap()

    fun recordRequestTime(uuid: String) {
        requestTimes[uuid] = System.currentTimeMillis()
    }

    /**
     * A uuid never recorded yields 0 instead of null.
     */
    fun getRequestTime(uuid: String): Long {
        return if (requestTimes.containsKey(uuid)) {
            requestTimes[uuid]!!
        } else 0L
    }

    /**
     * Only the latest moment per uuid is kept, and launch counts a call as answered only when its
     * trigger moment equals it exactly.
     */
    fun updateAnswered(uuid: String, callTriggerMoment: Long) {
        AppLogger.log(logTag, "[updateAnswered] $uuid -> $callTriggerMoment")
        answeredMoments[uuid] = callTriggerMoment
    }

    // Call trigger moment has been hangup by user
    private val hangupMomentsByDevice: MutableMap<Long, Long> = HashMap()

    fun updateHangupAfterAnswer(deviceId: Long, callTriggerMoment: Long) {
        AppLogger.log(logTag, "[updateHangupAfterAnswer] $deviceId -> $callTriggerMoment")
        hangupMomentsByDevice[deviceId] = callTriggerMoment
    }

    /**
     * After updateHangupAfterAnswer(7, 1000), the pair (7, 1000) gives true, while (7, 1001) or an
     * unknown device gives false.
     */
    fun isHangupAfterAnswer(deviceId: Long, callTriggerMoment: Long): Boolean {
        return hangupMomentsByDevice.containsKey(deviceId) &&
                hangupMomentsByDevice[deviceId] == callTriggerMoment
    }

    fun launch(
        context: Context,
        uuid: String,
        callTriggerMoment: Long,
        skipRinging: Boolean,
        tumble: Boolean,
        extraMap: String
    ) {
        AppLogger.log(logTag, "[launch] context = $context")
        AppLogger.log(logTag, "[launch] uuid = $uuid")
        AppLogger.log(logTag, "[launch] triggerMoment = $callTriggerMoment")
        AppLogger.log(logTag, "[launch] skipRinging = $skipRinging")

        // With no live activity the screen is woken first, and the tumble check below is skipped.
        if (AppGlobals.isNoActivities()) {
            AppLogger.log(logTag, "[launch] application background, request screen on")
            DeviceUtils.wakeUpScreen(context)
        } else {
            // For tumble calls, nothing launches when the call screen is already on top and fails
            // isActivityValid.
            if (tumble) {
                val topActivity = AppGlobals.getInstance().topActivity
                if (topActivity is VideoChatActivity) {
                    if (!AppInstallUtil.isActivityValid(topActivity)) {
                        return
                    }
                }
            }
        }

        // Runs before the new intent is sent, so open VideoChatMarker screens are finished rather
        // than left behind it.
        finishStaleActivities()

        // A uuid with no entry yields null, and null == true is false, so an unknown uuid counts
        // as not answered.
        val callBeenAnswered = answeredMoments[uuid]?.let {
            it == callTriggerMoment
        } == true
        AppLogger.log(logTag, "[launch] callBeenAnswered = $callBeenAnswered")

        val intent = Intent()
        intent.setClass(context, VideoChatQueryActivity::class.java)
        intent.putExtra(extraDeviceUuid, uuid)
        intent.putExtra(extraDeviceItemTumble, tumble)
        intent.putExtra(extraPushEventBean, extraMap)
        // If 1000 was recorded as answered, launching with 1000 sends -1, while launching with
        // 2000 sends 2000.
        intent.putExtra(
            extraCallTriggerMoment, if (callBeenAnswered) {
                -1L
            } else {
                callTriggerMoment
            }
        )
        // NEW_TASK lets a non-activity context start the screen. CLEAR_TOP with SINGLE_TOP reuses
        // an existing instance in the task instead of stacking another.
        intent.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        // A failed start is only logged, and callers get no signal that the screen did not open.
        try {
            context.startActivity(intent)
            AppLogger.log(logTag, "[launch] start activity done: $intent")
        } catch (exception: Exception) {
            AppLogger.log(logTag, "[launch] start activity failed: $exception")
        }
    }

    /**
     * Same as launch with skipRinging and tumble false and an empty push event string.
     */
    fun launchWithTriggerMoment(context: Context, uuid: String, callTriggerMoment: Long) {
        launch(context, uuid, callTriggerMoment, false, false, "")
    }

    fun launchWithSkipRinging(
        context: Context,
        uuid: String,
        callTriggerMoment: Long,
        skipRinging: Boolean
    ) {
        launch(context, uuid, callTriggerMoment, skipRinging, false, "")
    }

    /**
     * The tag must be exactly "doorbell", or "tumble" in any case. With start_ts 1000 and the
     * current time at 1054 seconds, the age is 54, so the call counts as pending; at 1055 it does
     * not. A matching hangup also excludes it.
     */
    fun isPendingPushCall(itemsBean: PushEventBean?): Boolean {
        if (itemsBean == null) {
            return false
        }
        // Valid only while the call has not expired and was not hung up after being answered
        return if (!TextUtils.isEmpty(itemsBean.tag)) {
            (TextUtils.equals(itemsBean.tag, "doorbell")
                    || (StringUtil.equalsIgnoreCaseNullSafe(itemsBean.tag, "tumble")))
                    && ((System.currentTimeMillis() / 1000) - itemsBean.start_ts) < validWindowSeconds
                    && !isHangupAfterAnswer(itemsBean.device_id, itemsBean.start_ts)
        } else {
            false
        }
    }

    /**
     * Entries whose get() returns null are skipped. Activities already finishing are left alone,
     * so finish is not called on them again.
     */
    private fun finishStaleActivities() {
        AppGlobals.getActivityStack()?.getActivities()?.let {
            val nowActivities = it.filter { iActivity ->
                iActivity.value?.get() is VideoChatMarker
            }
            nowActivities.forEach { iActivity ->
                val value = iActivity.value?.get()
                if (value != null) {
                    val finishing = value.isFinishing
                    AppLogger.log(
                        logTag,
                        "[launch] perform destroy on activity : $value, finishing = $finishing"
                    )
                    if (!finishing) {
                        value.finish()
                    }
                }
            }
        }
    }

    /**
     * Rules are only appended, so registering one rule twice makes it checked twice.
     */
    fun registerDestinationRule(rule: DistributionMatchRule) {
        AppLogger.log(logTag, "[registerVoiceChatDestination] $rule")
        distributionRules.add(rule)
    }
}
