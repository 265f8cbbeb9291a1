/*
 * Asks one camera to report a fixed set of features and settings by sending a fastjson-encoded
 * request over its IO control channel; instances come only from create.
 */
package com.brirolin.module.device.feature;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.DeviceFeatureSettings;
import com.tg.app.camera.Camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceInteraction {


    private Camera camera;

    /**
     * Private, so create is the only way in; a null camera is accepted and later tolerated by
     * getFeatureList.
     */
    private DeviceInteraction(Camera camera){
        this.camera = camera;
    }


    /**
     * Only sends the request; any reply is not returned by this method.
     */
    public void getFeatureList() {
        // Without a camera there is no target, so the call returns quietly.
        if (camera == null){
            return;
        }

        DeviceFeatureSettings.DeviceFeatureSettingsReq req = new DeviceFeatureSettings.DeviceFeatureSettingsReq();

        req.uuid = camera.uid;
        List<String> listA = new ArrayList<>();
        listA.add("AutoTracking");
        listA.add("SupportPTZ");
        listA.add("DayNight");
        listA.add("DoubleLight");
        listA.add("Microphone");
        listA.add("AlertSound");
        listA.add("MD-Capabilities");
        listA.add("Cap-Defence");
        listA.add("Cap-Zoom");
        listA.add("Cap-AI");
        listA.add("ExtInstructions");
        listA.add("MultiChannels");
        listA.add("G-Sensor");
        req.feature = listA;
        // Fixed-size list; fastjson serializes it together with uuid and the feature names.
        req.setting = Arrays.asList(new String[]{"SDFree", "SDTotal", "DeviceType", "vendor", "version", "SDRecordMode",
                "mirrorMode", "PowerFrequency", "trackMode", "nightVision", "doubleLightMode", "doubleLightStatus",
                "CVideoQuality", "Microphone", "AlertSound", "Buzzer", "MultiChannels"});

        // device feature and setting request
        camera.sendIOCtrl(32804, JSON.toJSONBytes(req));
    }

    public static DeviceInteraction create(Camera camera){
        return new DeviceInteraction(camera);
    }
}
