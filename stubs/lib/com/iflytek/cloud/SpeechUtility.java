/*
 * Stand-in for the iFlytek MSC speech SDK's SpeechUtility (not served; a cloud speech service,
 * not rebuilt). createUtility takes the parameters the app starts the SDK with ("appid=...") and
 * returns the one utility; nothing is sent anywhere.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    @Override
    public String toString() {
        return "SpeechUtility(" + params + ")";
    }
}
