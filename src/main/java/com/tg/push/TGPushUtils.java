package com.tg.push;

import android.content.Intent;
import android.os.Bundle;

public class TGPushUtils {

    /**
     * True when the intent was started from a tapped push notification, which hands the push's
     * payload on as the extra "extra" (see {@link PushManager#launchTargetActivity}).
     */
    public static boolean isIntentContainsVivoMessage(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        return extras != null && extras.getString("extra") != null;
    }
}
