/* Stand-in for the GDT (Tencent) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.qq.e.comm.managers;

import java.util.Map;

public class IGDTAdManager {
    public String getBuyerId(Map<String, Object> map) { return null; }

    public String getSDKInfo(String posId) { return null; }
}
