/* Stand-in for the CSJ (Pangle) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) { return new TTAdNative(); }
    public void requestPermissionIfNecessary(Context context) { }
    public String getBiddingToken(AdSlot slot, boolean isSplash, int adType) { return null; }
}
