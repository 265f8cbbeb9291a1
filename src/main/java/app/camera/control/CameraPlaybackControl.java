/*
 * Controls playback of recorded video and audio on a camera. start asks the camera to play from a
 * time and reapplies the stored speed; the camera reports progress through playbackListener, which
 * stores the time in playbackTime and forwards it to the optional PlaybackNextListener. pause and
 * destroy stop video and audio and detach the listener, while resume replays from the last stored
 * time, reattaches the listener and restarts audio if it was enabled. setCamera has to be called
 * before the other methods do anything.
 */
package app.camera.control;

import com.tg.app.camera.Camera;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.media.OnICameraPlaybackListener;

/**
 * 回放功能的控制类
 *
 * 类名 CameraPlaybackControl.java
 * */
@Deprecated
public class CameraPlaybackControl {

    /**
     * TAG
     */
    private static final String TAG = "CameraPlaybackControl";
    /**
     * camera
     */
    private Camera camera;
    
    /**
     * 是否应该接收音频
     */
    private boolean shouldReceiveAudio = false;


    /**
     * 当前播放速度
     */
    private int playbackSpeed = 1;

    /**
     * 当前播放时间
     */
    private long playbackTime = 0;

    /**
     * playback next listener
     */
    private final OnICameraPlaybackListener playbackListener = this::receivePlaybackNext;

    /**
     * listener
     */
    private PlaybackNextListener playbackNextListener;

    public CameraPlaybackControl(){
        //nothing
    }
    /**
     * 暂停
     */
    public void pause(){
        AppLogger.d(TAG,"[pause] ");
        if(camera != null){
            stopReceiveVideo();
            stopReceiveAudio();
            // With the listener detached, progress is no longer stored, so playbackTime keeps the
            // last reported time for resume.
            camera.setPlaybackListener(null);
        }
    }

    /**
     * destroy
     */
    public void destroy(){
        AppLogger.d(TAG,"[destroy] ");
        if(camera != null){
            stopReceiveVideo();
            stopReceiveAudio();
            camera.setPlaybackListener(null);
        }
    }

    /**
     * 恢复
     */
    public void resume(){
        AppLogger.d(TAG,"[resume] ");
        if(camera != null){
            // Zero means no playback has started, since start only stores times above zero.
            if(playbackTime != 0){
                start(playbackTime);
            }
            camera.setPlaybackListener(playbackListener);//add listener
            if(shouldReceiveAudio){
                startReceiveAudio();
            }

        }
    }

    /**
     * 设置相机
     *
     * 方法 setCamera
     * */
    public void setCamera(Camera camera) {
        AppLogger.d(TAG,"[setCamera] camera = " + camera);
        this.camera = camera;
        // The camera is used without a null check, so passing null throws a NullPointerException.
        this.camera.setPlaybackListener(playbackListener);//add listener
    }

    /**
     * 启动开始回放
     *
     * 方法 start
     * */
    public void start(long playTime){
        AppLogger.d(TAG,"[start] time = " + playTime);
        // A time of zero or below, a missing camera or a disconnected one makes the call do
        // nothing, and playbackTime keeps its old value.
        if(camera != null && playTime>0){
            if(camera.isConnected()) {//是否已经连接
                playbackTime = playTime;
                camera.playback_PlayRecord(playbackTime);
                // Reapplied after every play request, so a speed of 2 set earlier still holds
                // after resume replays from the stored time.
                setSpeed(playbackSpeed);
            }
        }
    }

    /**
     * 使能音频接收开启
     *
     * 方法 enableAudioReceive
     * */
    public void enableAudioReceive(){
        AppLogger.d(TAG,"[enableAudioReceive] ");
        shouldReceiveAudio = true;
        startReceiveAudio();
    }

    /**
     * 禁用音频接收
     *
     * 方法 disableAudioReceive
     * */
    public void disableAudioReceive(){
        AppLogger.d(TAG,"[enableAudioReceive] ");
        shouldReceiveAudio = false;
        stopReceiveAudio();
    }

    /**
     * 设置速度
     *
     * 方法 setSpeed
     * */
    public void setSpeed(int speed){
        AppLogger.d(TAG,"[setSpeed] speed = " + speed);
        // Stored even when no camera is set, so the next start applies it.
        this.playbackSpeed=speed;
        if(camera != null){
            camera.playback_speed(speed);
        }
    }

    /**
     * 停止接收视频
     *
     * 方法 stopReceiveVideo
     * */
    private void stopReceiveVideo(){
        AppLogger.d(TAG,"[stopReceiveVideo] ");
        if(camera != null && camera.isConnected()){
            camera.playback_stopShow();
        }
    }

    /**
     * 停止接收音频
     *
     * 方法 stopReceiveAudio
     * */
    private void stopReceiveAudio(){
        AppLogger.d(TAG,"[stopReceiveAudio] ");
        // Unlike the live control, audio is stopped here only while connected.
        if(camera != null && camera.isConnected()){
            AppLogger.d(TAG,"[stopReceiveAudio] send cmd");
            camera.stopAudio();
        }else{
            AppLogger.d(TAG,"[stopReceiveAudio] camera not connect");
        }
    }

    /**
     * 开始接收音频
     *
     * 方法 startReceiveAudio
     * */
    private void startReceiveAudio(){
        if(camera != null && camera.isConnected()){
            camera.startAudio();
            AppLogger.d(TAG,"[startReceiveAudio] start audio");
        }else{
            AppLogger.d(TAG,"[startReceiveAudio] camera is null or not connected");
        }
    }

    /**
     * 接受到播放的标识
     *
     * 方法 receivePlaybackNext
     * */
    private void receivePlaybackNext(long time){
        AppLogger.d(TAG,"[receivePlaybackNext] " + time);
        // Stored before forwarding, so a later resume restarts from the latest reported time.
        playbackTime = time;
        if(playbackNextListener != null){
            playbackNextListener.onPlaybackNext(time);
        }
    }

    /**
     * 设置播放监听器
     *
     *         方法 setPlaybackNextListener
     * */
    public void setPlaybackNextListener(PlaybackNextListener listener){
        this.playbackNextListener = listener;
    }
}
