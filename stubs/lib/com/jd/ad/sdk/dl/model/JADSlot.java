/* Stand-in for the JD (JADYun) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.jd.ad.sdk.dl.model;

public class JADSlot {
    public static class Builder {
        public Builder setSlotID(String v) { return this; }
        public Builder setSize(int width, int height) { return this; }
        public Builder setTolerateTime(long v) { return this; }
        public Builder setSkipTime(int v) { return this; }
        public Builder setSplashClickAreaType(int v) { return this; }
        public JADSlot build() { return new JADSlot(); }
    }
}
