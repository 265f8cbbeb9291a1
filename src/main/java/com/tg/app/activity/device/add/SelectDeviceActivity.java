package com.tg.app.activity.device.add;

/**
 * The screen where the user selects which kind of device to add (QR code, access point,
 * Bluetooth, wired, 4G, search): the SDK facade opens it under this name, the app under
 * AddChooseActivity.
 */
public class SelectDeviceActivity extends AddChooseActivity {
}
