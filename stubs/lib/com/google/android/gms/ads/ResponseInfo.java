/* Stand-in for the AdMob (Google Mobile Ads) SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.google.android.gms.ads;

/** Which network answered a load; never set, since no load succeeds. */
public class ResponseInfo {
}
