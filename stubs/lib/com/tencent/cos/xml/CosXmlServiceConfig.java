/*
 * Stand-in for the Tencent COS Android SDK (not served by the registries this build uses): only
 * the members the app calls. Downloads go as plain HTTP GETs to the bucket host with the session
 * credentials in headers; see TransferManager.
 */
package com.tencent.cos.xml;

import java.util.LinkedHashMap;
import java.util.Map;

public class CosXmlServiceConfig {
    final boolean https;
    final String region;
    final String hostFormat;
    final Map<String, String> headers;

    CosXmlServiceConfig(Builder builder) {
        https = builder.https;
        region = builder.region;
        hostFormat = builder.hostFormat;
        headers = builder.headers;
    }

    /** The host that serves bucket: the configured host, else the bucket's regional host. */
    public String host(String bucket) {
        return hostFormat != null ? hostFormat : bucket + ".cos." + region + ".myqcloud.com";
    }

    public String scheme() {
        return https ? "https" : "http";
    }

    public Map<String, String> headers() {
        return headers;
    }

    public static class Builder {
        boolean https;
        String region = "";
        String hostFormat;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setHostFormat(String hostFormat) {
            this.hostFormat = hostFormat;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
