/*
 * Holds the process-wide scanner factory; setFactory must be called before createRecognition,
 * which otherwise throws NullPointerException.
 */
package com.brirolin.module.qrcode.scan;

public class QrCodeRecognitions {

    private static QrCodeRecognitionFactory factory;

    public static QrCodeRecognition createRecognition() {
        return factory.create();
    }

    public static void setFactory(QrCodeRecognitionFactory factory) {
        QrCodeRecognitions.factory = factory;
    }
}
