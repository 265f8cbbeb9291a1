/*
 * Lets a rule pick the activity class for a device's video chat, or return null to let later rules
 * decide.
 */
package app.videochat.distribution

import com.tg.data.bean.DeviceItem

interface DistributionMatchRule {

    fun matchDestination(deviceItem: DeviceItem): Class<*>?
}
