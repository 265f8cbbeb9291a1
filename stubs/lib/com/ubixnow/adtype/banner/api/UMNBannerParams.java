/* Stand-in for the UBiX (Now) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubixnow.adtype.banner.api;

public class UMNBannerParams {
    public static class Builder {
        public Builder setSlotId(String v) { return this; }
        public Builder setWidth(int v) { return this; }
        public Builder setHeight(int v) { return this; }
        public UMNBannerParams build() { return new UMNBannerParams(); }
    }
}
