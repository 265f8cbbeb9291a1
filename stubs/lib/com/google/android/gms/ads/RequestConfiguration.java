/* Stand-in for the AdMob (Google Mobile Ads) SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static class Builder {
        public Builder setTestDeviceIds(List<String> v) { return this; }
        public RequestConfiguration build() { return new RequestConfiguration(); }
    }
}
