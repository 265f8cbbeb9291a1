/* Stand-in for the UBiX (Now) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubixnow.core.api;

import android.content.Context;

public class UMNAdManager {
    private static final UMNAdManager INSTANCE = new UMNAdManager();

    public static UMNAdManager getInstance() { return INSTANCE; }

    public static String getSdkVersion() { return "0"; }

    public void init(Context context, UMNAdConfig config) { }
}
