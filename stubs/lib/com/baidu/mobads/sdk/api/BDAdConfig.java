/* Stand-in for the Baidu Mobads SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    private final BDAdInitListener listener;

    private BDAdConfig(BDAdInitListener listener) {
        this.listener = listener;
    }

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    public void init() {
        if (listener != null) listener.success();
    }

    public static class Builder {
        private BDAdInitListener listener;

        public Builder setAppName(String v) { return this; }
        public Builder setAppsid(String v) { return this; }
        public Builder setBDAdInitListener(BDAdInitListener l) { listener = l; return this; }
        public Builder setHttps(boolean v) { return this; }
        public Builder setWXAppid(String v) { return this; }
        public Builder setDebug(boolean v) { return this; }
        public Builder setSplashLog(boolean v) { return this; }
        public BDAdConfig build(Context context) { return new BDAdConfig(listener); }
    }
}
