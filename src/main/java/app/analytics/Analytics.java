/*
 * Sends named analytics events through Umeng's MobclickAgent and logs each report. reportEvent
 * attaches a fixed one-entry parameter map, and reportEventValue attaches an integer value
 * instead.
 */
package app.analytics;

import android.content.Context;

import com.tg.appcommon.android.AppLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    public static void reportEvent(Context context, String eventID ) {
        // A null context skips both the report and the log line.
        if ( context == null ) return;
        Map<String, Object> param = new HashMap();
        // The event always carries this single placeholder attribute.
        param.put("ignore", "ignore_me");
        MobclickAgent.onEventObject(context, eventID, param);
        AppLogger.log("VendorBizEventReport", "report: eventId = " + eventID);
    }

    public static void reportEventValue(Context context, String eventID, int value ) {
        if ( context == null ) return;
        // Any throwable from the agent or the logger is swallowed here, unlike in reportEvent.
        try {
            MobclickAgent.onEventValue(context, eventID, null,value);
            AppLogger.log("VendorBizEventReport", "report: eventId = " + eventID + " , value = " + value);
        }catch (Throwable throwable){

        }
    }
}
