/* Stand-in for the Baidu Mobads SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    public static class Builder {
        public Builder addExtra(String k, String v) { return this; }
        public Builder addCustExt(String k, String v) { return this; }
        public Builder setWidth(int v) { return this; }
        public Builder setHeight(int v) { return this; }
        public RequestParameters build() { return new RequestParameters(); }
    }
}
