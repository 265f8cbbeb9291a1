/*
 * Stand-in for the Tencent COS Android SDK (not served by the registries this build uses): only
 * the members the app calls. Downloads go as plain HTTP GETs to the bucket host with the session
 * credentials in headers; see TransferManager.
 */
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    private final String url;

    public CosXmlRequest(String url) {
        this.url = url;
    }

    public String getRequestURL() {
        return url;
    }
}
