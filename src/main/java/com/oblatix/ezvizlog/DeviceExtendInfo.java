package com.oblatix.ezvizlog;

/** The device (model and serial) a page shows, kept with the page for its log records. */
public class DeviceExtendInfo {
    private final String deviceModel;
    private final String deviceSerial;

    public DeviceExtendInfo(String deviceModel, String deviceSerial) {
        this.deviceModel = deviceModel;
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }
}
