/* Stand-in for the JD (JADYun) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.jd.ad.sdk.bl.initsdk;

import com.jd.ad.sdk.dl.baseinfo.JADLocation;

public abstract class JADPrivateController {
    public boolean isCanUseLocation() { return false; }
    public JADLocation getLocation() { return null; }
    public boolean isCanUseIP() { return false; }
    public String getIP() { return null; }
    public boolean isCanUsePhoneState() { return false; }
    public String getImei() { return null; }
    public String getOaid() { return null; }
}
