/*
 * Holds the on-screen state of a lamp control: whether it is enabled and visible, its mode, and
 * whether the user has tapped to open the device. The static canUseLamp decides from the device
 * type whether the lamp applies at all.
 */
package com.tg.app.helper;

import com.tg.data.bean.DeviceItem;

public class LampViewState {
    public static final int DEFAULT_MODE = 1;
    /**
     * enabled starts false; visible and mode keep Java defaults of false and 0 until set.
     */
    private boolean enabled = false;
    private int mode;
    private boolean visible;
    /** Set when the user taps the player's "open device"; cleared once the device answers. */
    private boolean clickOpenDeviceBtn;

    /**
     * Car primary devices never qualify; any other device qualifies when cloud service is visible
     * or when it is not a Wi-Fi device.
     */
    public static boolean canUseLamp(DeviceItem item) {
        if (DeviceHelper.isCarPrimaryDevice(item)) {
            return false;
        }
        return DeviceHelper.isCloudServiceVisible(item) || !DeviceHelper.isWifiDevice(item);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    public int getMode() {
        return mode;
    }

    public boolean isClickOpenDeviceBtn() {
        return clickOpenDeviceBtn;
    }

    public void setClickOpenDeviceBtn(boolean clickOpenDeviceBtn) {
        this.clickOpenDeviceBtn = clickOpenDeviceBtn;
    }
}
