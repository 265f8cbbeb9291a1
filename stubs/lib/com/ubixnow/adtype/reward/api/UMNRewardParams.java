/* Stand-in for the UBiX (Now) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubixnow.adtype.reward.api;

public class UMNRewardParams {
    public static class Builder {
        public Builder setSlotId(String v) { return this; }
        public Builder setRewardWidth(int v) { return this; }
        public Builder setRewardHeight(int v) { return this; }
        public UMNRewardParams build() { return new UMNRewardParams(); }
    }
}
