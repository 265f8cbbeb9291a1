/* Stand-in for the CSJ (Pangle) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean isCanUseLocation() { return false; }
    public LocationProvider getTTLocation() { return null; }
    public boolean alist() { return false; }
    public boolean isCanUsePhoneState() { return false; }
    public String getDevImei() { return null; }
    public boolean isCanUseWifiState() { return false; }
    public String getMacAddress() { return null; }
    public boolean isCanUseWriteExternal() { return false; }
    public String getDevOaid() { return null; }
    public boolean isCanUseAndroidId() { return false; }
}
