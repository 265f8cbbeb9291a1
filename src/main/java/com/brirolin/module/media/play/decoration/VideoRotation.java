/*
 * Reads a video rotation in degrees from a device's abilities JSON string, using the RotateVideo
 * key and the values CW90, CW180 and CW270.
 */
package com.brirolin.module.media.play.decoration;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.StringUtil;

public class VideoRotation {
    public final static String KEY_ROTATE_VIDEO = "RotateVideo";
    public final static String VALUE_CW90 = "CW90";
    public final static String VALUE_CW180 = "CW180";
    public final static String VALUE_CW270 = "CW270";

    public static int parseRotation(String abilities){
        if (TextUtils.isEmpty(abilities)) {
            return 0;
        }

        // The whole string is lowercased before parsing, so both the key and the value match in
        // any case. For example, {"RotateVideo":"cw270"} returns 270.
        JSONObject json = JSON.parseObject(abilities.toLowerCase());
        if (json != null) {
            String rotate = json.getString(KEY_ROTATE_VIDEO.toLowerCase());
            boolean ok = StringUtil.equalsIgnoreCaseNullSafe(rotate, VALUE_CW90);
            if (ok) {
                return 90;
            }

            ok = StringUtil.equalsIgnoreCaseNullSafe(rotate, VALUE_CW180);
            if (ok) {
                return 180;
            }

            ok = StringUtil.equalsIgnoreCaseNullSafe(rotate, VALUE_CW270);
            if (ok) {
                return 270;
            }
        }

        // Returned for an empty string, a missing key or any other value.
        return 0;
    }
}
