/* Stand-in for the BeiZi fusion ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.beizi.fusion;

import android.content.Context;

public final class BeiZis {
    public static void init(Context context, String appId, BeiZiCustomController controller) { }

    public static String getSdkVersion() { return "0"; }
}
