/* Stand-in for the JD (JADYun) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.jd.ad.sdk.bl.initsdk;

public class JADYunSdkConfig {
    public static class Builder {
        public Builder setAppId(String v) { return this; }
        public Builder setEnableLog(boolean v) { return this; }
        public Builder setPrivateController(JADPrivateController v) { return this; }
        public Builder setSupportMultiProcess(boolean v) { return this; }
        public JADYunSdkConfig build() { return new JADYunSdkConfig(); }
    }
}
