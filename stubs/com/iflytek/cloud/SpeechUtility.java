/*
 * Stand-in for the iFlytek speech SDK's SpeechUtility (a native speech engine, not served by the
 * registries this build uses): only the member the app calls. It keeps the given parameters; the
 * SpeechSynthesizer stand-in speaks through the platform's TextToSpeech.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;
    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context.getApplicationContext();
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context, params);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }
}
