/*
 * Parses a JSON object whose "hw_ai" array lists type/flags entries, keeps those entries in a
 * list, and answers feature queries against it. Each query finds the first entry whose type
 * matches a fixed key. It then either tests one bit of that entry's flags or only checks that the
 * entry exists.
 */
package com.tg.data.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceCapAIs {
    private final List<DeviceCapAI> list = new ArrayList<>();

    public DeviceCapAIs(@NonNull String jsonString) {
        // Any parse failure is caught and leaves the list empty, including a missing or non-array
        // "hw_ai" value, so every query then returns false.
        try {
            HashMap map = JSON.parseObject(jsonString, HashMap.class);

            if (map != null) {
                JSONArray joSons = (JSONArray) map.get("hw_ai");
                List list = JSON.parseArray(joSons.toJSONString(), DeviceCapAI.class);
                if (list != null) {
                    this.list.addAll(list);
                }
            }
        } catch (Exception exception) {

        }
    }

    public DeviceCapAI getByType(String type) {
        for (DeviceCapAI cap : list) {
            if (TextUtils.equals(cap.type, type)) {
                return cap;
            }
        }
        return null;
    }

    public boolean isSupportBodyDetectionFrame() {
        DeviceCapAI ai = getByType("bd");
        if (ai != null) {
            // Tests bit 1: 2, 3, 6 or 7 gives true; higher bits are ignored.
            return ((ai.flags >> 1) & 1) == 1;
        }
        return false;
    }

    public boolean isSupportTrackingCloseup() {
        DeviceCapAI ai = getByType("bt");
        if (ai != null) {
            // Example: flags 4 or 5 shift to 1 and give true, while flags 8 shifts to 2 and gives
            // false.
            return (ai.flags >> 2) % 2 == 1;
        }
        return false;
    }


    public boolean isSupportSittingPosition() {
        return getByType("bad_posture") != null;
    }

    public boolean isSupportTumble() {
        return getByType("tumble") != null;
    }

    static class DeviceCapAI {
        public String type;
        public int flags;

        public DeviceCapAI() {

        }
    }
}
