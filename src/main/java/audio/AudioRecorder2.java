package audio;

import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.data.media.AudioRecorder;

/**
 * Talk from the phone to a camera: start opens the camera's speaker and streams the microphone to
 * it, stop closes both. The camera's answers to the talk request come back through write.
 */
public class AudioRecorder2 {
    /** The camera's answer to a talk request. */
    private static final int IOCTRL_TALK_RESPONSE = 818;
    /** The camera speaks only the old talk request. */
    private static final int TALK_ERROR_OLD_PROTOCOL = 3;

    private final boolean twoWay;
    private final Camera camera;
    private final AudioRecorder recorder = AudioRecorder.getInstance();

    private AudioRecorder2(boolean twoWay, Camera camera) {
        this.twoWay = twoWay;
        this.camera = camera;
    }

    public static AudioRecorder2 create(boolean twoWay, Camera camera) {
        return new AudioRecorder2(twoWay, camera);
    }

    public void start() {
        if (camera == null) {
            return;
        }
        camera.startSpeaking();
        recorder.createDefaultAudio(twoWay);
        recorder.startRecord(camera::sendAudioData);
    }

    public void stop() {
        if (recorder.getStatus() == AudioRecorder.Status.STATUS_START) {
            recorder.pauseRecord();
        }
        if (camera != null) {
            camera.stopSpeaking();
        }
    }

    /** An IOCTRL answer of the camera (type and payload). */
    public void write(int type, byte[] data) {
        if (type != 1 || data == null || camera == null) {
            return;
        }
        AVIOCTRLDEFs.ErrorResp errorResp = new AVIOCTRLDEFs.ErrorResp(data);
        if (errorResp.cmd == IOCTRL_TALK_RESPONSE && errorResp.err == TALK_ERROR_OLD_PROTOCOL) {
            camera.startSpeakingOld();
        }
    }
}
