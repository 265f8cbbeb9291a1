/* Stand-in for the JD (JADYun) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.jd.ad.sdk.bl.initsdk;

import android.content.Context;

public final class JADYunSdk {
    public static void init(Context context, JADYunSdkConfig config) { }
}
