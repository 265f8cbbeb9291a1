/*
 * Stand-in for the iFlytek speech SDK's SpeechUtility (a cloud speech service, not served; not
 * rebuilt). Only what the app calls: createUtility sets up the SDK's one utility object.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
