/* Stand-in for the UBiX (Now) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubixnow.core.api;

public class UMNAdConfig {
    public static class Builder {
        public Builder setAppId(String v) { return this; }
        public Builder setDebug(boolean v) { return this; }
        public Builder setPrivacyConfig(UMNPrivacyConfig v) { return this; }
        public UMNAdConfig build() { return new UMNAdConfig(); }
    }
}
