/* Stand-in for the UBiX (Merak) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubix.ssp.open;

import java.util.List;

public class UBiXAdPrivacyManager {
    public static class Builder {
        public Builder setCanUseLocation(boolean v) { return this; }
        public Builder setCanUseWifiState(boolean v) { return this; }
        public Builder setCanUseWriteExternal(boolean v) { return this; }
        public Builder setCanUseMacAddress(boolean v) { return this; }
        public Builder setCanUseOaid(boolean v) { return this; }
        public Builder setCanUsePhoneState(boolean v) { return this; }
        public Builder setCanUseAndroidId(boolean v) { return this; }
        public Builder setCanGetAppList(boolean v) { return this; }
        public Builder setLocation(double latitude, double longitude) { return this; }
        public Builder setAppList(List<String> v) { return this; }
        public Builder setDevImei(String v) { return this; }
        public Builder setDevOaid(String v) { return this; }
        public Builder setAndroidId(String v) { return this; }
        public Builder setMacAddress(String v) { return this; }
        public UBiXAdPrivacyManager build() { return new UBiXAdPrivacyManager(); }
    }
}
