/* Stand-in for the JD (JADYun) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.jd.ad.sdk.dl.baseinfo;

public class JADLocation {
    public JADLocation(double latitude, double longitude, float accuracy) { }
}
