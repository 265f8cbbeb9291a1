/*
 * Stand-in for the Tencent COS Android SDK (not served by the registries this build uses): only
 * the members the app calls. Downloads go as plain HTTP GETs to the bucket host with the session
 * credentials in headers; see TransferManager.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.listener.CosXmlResultListener;

public class COSXMLDownloadTask {
    private final Runnable start;
    CosXmlResultListener listener;

    COSXMLDownloadTask(java.util.function.Consumer<COSXMLDownloadTask> body) {
        this.start = () -> body.accept(this);
    }

    /** The download starts once its listener is set, so no result is missed. */
    public void setCosXmlResultListener(CosXmlResultListener listener) {
        this.listener = listener;
        Thread thread = new Thread(start, "cos-download");
        thread.setDaemon(true);
        thread.start();
    }
}
