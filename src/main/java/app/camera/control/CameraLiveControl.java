/*
 * Tracks whether live video and audio should be received in two flags kept apart from what the
 * camera is actually streaming, so pause can stop both streams while resume restarts only those
 * still enabled. The enable and disable methods set a flag and act at once. Starts only take
 * effect when a camera has been set through setCamera and is connected, and a video start also
 * sends a control message carrying streamQuality.
 */
package app.camera.control;

import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraControlSender;
import com.tg.appcommon.android.AppLogger;

/**
 *
 * 类名 CameraLiveControl.java
 * */
@Deprecated
public class CameraLiveControl {

    /**
     * TAG
     */
    private static final String TAG = "CameraLiveControl";
    /**
     * camera
     */
    private Camera camera;
    
    /**
     * 是否应该接收视频
     */
    private boolean shouldReceiveVideo = false;

    /**
     * 是否应该接收音频
     */
    private boolean shouldReceiveAudio = false;
    /**
     * Sent with control code 0 on each video start; a change through setStreamQuality only takes
     * effect at the next start.
     */
    private int streamQuality = 5;

    public CameraLiveControl(){
        AppLogger.d(TAG,"[CameraLiveControl][new-instance]");
    }

    public void pause(){
        AppLogger.d(TAG,"[pause] ");
        // The flags are left as they are, which is what lets resume restore the previous state.
        stopReceiveVideo();
        stopReceiveAudio();
    }

    public void destroy(){
        AppLogger.d(TAG,"[destroy] ");
        // Unlike stopReceiveVideo, this sends stopShow without checking the connection.
        if(camera != null){
            camera.stopShow();
            camera.stopAudio();
        }
    }

    public void resume(){
        AppLogger.d(TAG,"[resume] shouldReceiveVideo = " + shouldReceiveVideo + " , shouldReceiveAudio = " + shouldReceiveAudio);
        if(shouldReceiveVideo){
            startReceiveVideo();
        }
        if(shouldReceiveAudio){
            startReceiveAudio();
        }
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void enableVideoReceive(){
        AppLogger.d(TAG,"[enableVideoReceive] ");
        shouldReceiveVideo = true;
        startReceiveVideo();
    }

    public void disableVideoReceive(){
        AppLogger.d(TAG,"[disableVideoReceive] ");
        shouldReceiveVideo = false;
        stopReceiveVideo();
    }

    public void enableAudioReceive(){
        AppLogger.d(TAG,"[enableAudioReceive] ");
        shouldReceiveAudio = true;
        startReceiveAudio();
    }

    public void disableAudioReceive(){
        AppLogger.d(TAG,"[enableAudioReceive] ");
        shouldReceiveAudio = false;
        stopReceiveAudio();
    }

    private void stopReceiveVideo(){
        AppLogger.d(TAG,"[stopReceiveVideo] ");
        if(camera != null && camera.isConnected()){
            camera.stopShow();
        }
    }

    private void stopReceiveAudio(){
        AppLogger.d(TAG,"[stopReceiveAudio] ");
        if(camera != null){//音频不管处于什么状态都恢复为可接受状态
            camera.stopAudio();
        }
    }

    /**
     * 开始接收视频
     */
    private void startReceiveVideo(){
        // Skipping when live video is already running keeps a repeated resume from restarting the
        // stream; if the camera is not connected the flag stays true, so a later resume retries.
        if(camera != null && camera.isConnected() && !camera.isRunningLiveVideo()){
            camera.startShow();
            new CameraControlSender(camera).sendControl(0,streamQuality);
            AppLogger.d(TAG,"[startReceiveVideo] start video");
        }else{
            AppLogger.d(TAG,"[startReceiveVideo] camera is null or not connected or is live running");
        }
    }

    /**
     * 开始接收音频
     */
    private void startReceiveAudio(){
        if(camera != null && camera.isConnected()){
            camera.startAudio();
            AppLogger.d(TAG,"[startReceiveAudio] start audio");
        }else{
            AppLogger.d(TAG,"[startReceiveAudio] camera is null or not connected");
        }
    }

    public void setStreamQuality(int streamQuality) {
        this.streamQuality = streamQuality;
    }
}
