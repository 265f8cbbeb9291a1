/*
 * Factory whose every create call returns a new MainlandQrCodeRecognition.
 */
package com.brirolin.module.qrcode.scan;

public class DefaultQrCodeRecognitionFactory implements QrCodeRecognitionFactory {

    @Override
    public QrCodeRecognition create() {
        return new MainlandQrCodeRecognition();
    }
}
