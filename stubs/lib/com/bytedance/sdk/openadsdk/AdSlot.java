/* Stand-in for the CSJ (Pangle) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public static final class Builder {
        public Builder setCodeId(String v) { return this; }
        public Builder setSupportDeepLink(boolean v) { return this; }
        public Builder setAdCount(int v) { return this; }
        public Builder setImageAcceptedSize(int w, int h) { return this; }
        public Builder setExpressViewAcceptedSize(float w, float h) { return this; }
        public Builder setExpressViewAcceptedSize(int w, int h) { return this; }
        public Builder setAdLoadType(TTAdLoadType v) { return this; }
        public Builder setOrientation(int v) { return this; }
        public Builder setMediaExtra(String v) { return this; }
        public Builder setAdType(int v) { return this; }
        public Builder withBid(String v) { return this; }
        public AdSlot build() { return new AdSlot(); }
    }
}
