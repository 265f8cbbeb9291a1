/*
 * Wraps DeviceTypeQuery2's callback in a smaller one: the type string on success, and an error
 * code and message on failure, with a device that is not found turned into ERROR_DEVICE_NOT_FOUND.
 */
package com.brirolin.module.add.query;

import com.tg.app.activity.device.binding.DeviceTypeQuery2;
import com.brirolin.feature.data.structure.DeviceTypeBean;

/**
 * Asks the server which type of device a uuid names, through DeviceTypeQuery2; an unknown device
 * is reported as an error.
 */
public class DeviceTypeQuery {

    /**
     * Code passed to Callback.onError, with the fixed message "device not found", when
     * DeviceTypeQuery2 reports the uuid unknown.
     */
    public static final int ERROR_DEVICE_NOT_FOUND = -300;

    public interface Callback {
        void onSuccess(String deviceType);

        void onError(int errorCode, String errorMsg);

        void onCancel();
    }

    public static DeviceTypeQuery create() {
        return new DeviceTypeQuery();
    }

    /**
     * Each of DeviceTypeQuery2's three outcomes maps to exactly one Callback call; onCancel is
     * never called from here.
     */
    public void request(String uuid, Callback callback) {
        DeviceTypeQuery2.getInstance().queryDeviceType(uuid, new DeviceTypeQuery2.DeviceTypeCallback() {
            @Override
            public void onDeviceNotFound() {
                callback.onError(ERROR_DEVICE_NOT_FOUND, "device not found");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(DeviceTypeBean deviceTypeBean) {
                callback.onSuccess(deviceTypeBean.getDevice_type());
            }
        });
    }
}
