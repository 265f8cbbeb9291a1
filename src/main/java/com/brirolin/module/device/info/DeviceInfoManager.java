/*
 * Static factory for the device info module; each getter builds a new object on every call, with
 * no caching or shared state between calls.
 */
package com.brirolin.module.device.info;

import com.brirolin.module.device.info.name.DeviceNameApi;
import com.brirolin.module.device.info.name.DeviceNameApiImpl;
import com.brirolin.module.device.info.pwd.DevicePasswordQuery;
import com.brirolin.module.device.info.pwd.DevicePasswordQueryImpl;
import com.brirolin.module.device.info.services.DeviceServicesQuery;
import com.brirolin.module.device.info.services.DeviceServicesQueryImpl;

public class DeviceInfoManager {

    /**
     * Prefix for log tags; DeviceInfoQueryCallback and DeviceNameApiImpl prepend it to their own
     * tag names.
     */
    public static final String LOG_PREFIX = "DeviceInfoManager#";

    public static build.Callback newQueryCallback() {
        return new build.ByteEntityCallback();
    }

    public static DeviceServicesQuery getInfoService() {
        return new DeviceServicesQueryImpl();
    }

    public static DevicePasswordQuery getPasswordApi() {
        return new DevicePasswordQueryImpl();
    }

    public static DeviceNameApi getNameApi() {
        return new DeviceNameApiImpl();
    }

}
