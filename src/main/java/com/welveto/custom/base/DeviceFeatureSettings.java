package com.welveto.custom.base;

import java.util.List;
import java.util.Map;

/**
 * The device's feature-and-setting exchange (IOCTRL 32804/32805): the request names the feature
 * and setting keys the app wants, the answer maps each key the device knows to its value.
 */
public class DeviceFeatureSettings {

    public static class DeviceFeatureSettingsReq {
        public String uuid;
        public List<String> feature;
        public List<String> setting;
    }

    public static class DeviceFeatureSettingsResp {
        public String uuid;
        public Map<String, String> feature;
        public Map<String, String> setting;
    }
}
