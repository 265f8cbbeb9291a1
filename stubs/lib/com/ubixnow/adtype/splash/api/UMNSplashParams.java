/* Stand-in for the UBiX (Now) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubixnow.adtype.splash.api;

public class UMNSplashParams {
    public static class Builder {
        public Builder setSlotId(String v) { return this; }
        public Builder setSplashWidth(int v) { return this; }
        public Builder setSplashHeight(int v) { return this; }
        public UMNSplashParams build() { return new UMNSplashParams(); }
    }
}
