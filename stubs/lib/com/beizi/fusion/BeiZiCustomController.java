/* Stand-in for the BeiZi fusion ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.beizi.fusion;

public abstract class BeiZiCustomController {
    public boolean isCanUseLocation() { return false; }
    public boolean isCanUsePhoneState() { return false; }
    public boolean isCanUseOaid() { return false; }
    public boolean isCanUseWifiState() { return false; }
    public boolean isCanUseGaid() { return false; }
}
