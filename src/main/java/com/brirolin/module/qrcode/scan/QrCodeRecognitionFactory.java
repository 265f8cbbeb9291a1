/*
 * Produces a new scanner backend each time create is called.
 */
package com.brirolin.module.qrcode.scan;

public interface QrCodeRecognitionFactory {

    QrCodeRecognition create();
}
