/*
 * Wraps a camera and sends IO control 800 with a payload packed from a command int and a type cast
 * to one byte; a null camera sends nothing.
 */
package com.tg.app.camera;

public class CameraControlSender {
    private Camera camera;

    public CameraControlSender(Camera camera) {
        this.camera = camera;
    }

    public void sendControl(int command, int type) {
        if (camera != null) {
            camera.sendIOCtrl(
                800, 
                AVIOCTRLDEFs.IOCtrlPacker.packIntWithByteV2(command, (byte) type)
            );
        }
    }

    /** Stream control (800): the stream's channel and its quality. */
    public void setResolution(int channel, int quality) {
        sendControl(channel, quality);
    }
}
