/*
 * Stand-in for the Tencent COS Android SDK (not served by the registries this build uses): only
 * the members the app calls. Downloads go as plain HTTP GETs to the bucket host with the session
 * credentials in headers; see TransferManager.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public final int httpCode;

    public CosXmlResult(int httpCode) {
        this.httpCode = httpCode;
    }
}
