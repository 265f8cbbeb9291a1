/*
 * Initializes the iFlytek speech SDK by passing the given app id to SpeechUtility as an "appid="
 * parameter string.
 */
package com.tg.app.service;

import android.content.Context;

import com.iflytek.cloud.SpeechUtility;

public class SpeechInit {

    public static void initSpeech(Context context, String appId) {
        String appid = appId;
        SpeechUtility.createUtility(context, "appid=" + appid);
    }
}
