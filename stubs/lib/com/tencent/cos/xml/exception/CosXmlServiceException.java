/*
 * Stand-in for the Tencent COS Android SDK (not served by the registries this build uses): only
 * the members the app calls. Downloads go as plain HTTP GETs to the bucket host with the session
 * credentials in headers; see TransferManager.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private final int statusCode;
    private final String errorCode;

    public CosXmlServiceException(int statusCode, String errorCode) {
        super(errorCode + " (" + statusCode + ")");
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
