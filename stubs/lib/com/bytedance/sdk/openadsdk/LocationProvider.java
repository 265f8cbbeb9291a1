/* Stand-in for the CSJ (Pangle) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
