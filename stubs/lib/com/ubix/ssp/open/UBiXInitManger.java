/* Stand-in for the UBiX (Merak) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubix.ssp.open;

import android.content.Context;

public class UBiXInitManger {
    private static final UBiXInitManger INSTANCE = new UBiXInitManger();

    public static UBiXInitManger getInstance(Context context) { return INSTANCE; }

    public void launchSDK(String appId, UBiXAdSetting setting) { }
    public void setDebugLog(boolean v) { }
    public String getSdkVersion() { return "0"; }
}
