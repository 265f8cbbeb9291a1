/* Stand-in for the UBiX (Merak) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubix.ssp.open;

public class UBiXAdSetting {
    public static class Builder {
        public Builder setUseTextureView(boolean v) { return this; }
        public Builder setPrivacyManager(UBiXAdPrivacyManager v) { return this; }
        public Builder setUserId(String v) { return this; }
        public UBiXAdSetting build() { return new UBiXAdSetting(); }
    }
}
