/*
 * Holds the intent action strings for sharing a device and for a successful local device add.
 */
package com.tg.app.activity.device;

public class DeviceIntentActions {

    public static final String ACTION_DEVICE_SHARE = "INTENT_action_device_share";

    public static final String ACTION_DEVICE_LOCAL_ADD_SUCCESS = "INTENT_action_device_local_add_success";

}
