package com.welveto.custom.base;

import java.util.List;
import java.util.Map;

/**
 * The device's capability exchange: a request names what to read, the reply (control type 32805,
 * JSON) carries the capability map ("SupportPTZ": "Yes", "Resolutions": "1080P,720P", ...) and the
 * current settings map.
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
