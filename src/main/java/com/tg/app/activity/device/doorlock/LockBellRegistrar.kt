/*
 * Registers with VideoChatDistributor a rule that routes devices whose device_type counts as a
 * lock bell to LockBellVideoChatActivity, and returns null for every other device.
 */
package com.tg.app.activity.device.doorlock

import app.videochat.distribution.DistributionMatchRule
import app.videochat.distribution.VideoChatDistributor
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceTypeHelper

object LockBellRegistrar {
    /**
     * Each call registers a new rule object.
     */
    fun register() {
        VideoChatDistributor.registerDestinationRule(object :
            DistributionMatchRule {
            override fun matchDestination(deviceItem: DeviceItem): Class<*>? {
                return if (DeviceTypeHelper.isLockBell(deviceItem.device_type)) {
                    LockBellVideoChatActivity::class.java
                } else null
            }
        })
    }
}
