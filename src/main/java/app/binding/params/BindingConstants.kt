/*
 * Holds the shared string keys, numeric bind types and binding way names for device binding. A
 * sender and a reader of a parameter can both point at one constant instead of repeating the
 * literal.
 */
package app.binding.params

object BindingConstants {

    const val deviceBindingLogTag = "_DeviceBinding_"

    const val bindByTypeAction = "device.binding.by.type"

    const val paramDeviceGroup = "param_device_group"
    const val paramBindType = "param_bind_type"
    const val paramSearchedDeviceIdentity = "param_searched_device_identity"
    const val paramSelectedWifiSsid = "param_selected_wifi_ssid"
    const val paramSelectedWifiPassword = "param_selected_wifi_password"
    const val paramDeviceBindingResult = "param_device_binding_result"

    /**
     * Bind types are plain Int values from 1 to 3, so they can travel in an Int parameter; nothing
     * here ties a number to a way constant.
     */
    const val bindTypeFirst = 1
    const val bindTypeSecond = 2
    const val bindTypeThird = 3

    const val wayDirect = "way_direct"
    const val wayReverseQrcode = "way_reverse_qrcode"
    const val wayScanQrcode = "way_scan_qrcode"
    const val wayAp = "way_ap"
    const val wayWired = "way_wired"

    /**
     * The trailing dot means appending a suffix gives a dotted key under this prefix.
     */
    const val qrcodeDistributionPrefix = "device.binding.qrcode.distribution."

    const val paramDeviceUuid = "param_device_uuid"
    const val paramDeviceBindToken = "param_device_bind_token"
}
