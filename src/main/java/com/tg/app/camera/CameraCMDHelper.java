package com.tg.app.camera;

/**
 * The stream-control sender under the name the video-call screen uses.
 */
public class CameraCMDHelper extends CameraControlSender {

    public CameraCMDHelper(Camera camera) {
        super(camera);
    }

    /** Stream control (800) for a channel: its definition (quality) code. */
    public void setStreamCtrlCMD(int channel, int definition) {
        sendControl(channel, definition);
    }
}
