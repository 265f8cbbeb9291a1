/*
 * Wraps a device's camera connection and its live and playback controls as a MediaSource that
 * forwards the camera's audio and video frames to the frame listener. The constructor builds a
 * CameraInteraction hub, then creates both listeners and registers them on the hub's camera, and
 * hands that same camera to both controls. Lifecycle calls drive the hub and the control for the
 * current mode. Media is resumed only when the camera reports a connection while the source is
 * active, or when resume finds it already connected. The first main video frame triggers the
 * one-time completion callback.
 */
package com.brirolin.module.media.source.impl;

import android.text.TextUtils;

import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraInteraction;
import com.brirolin.module.media.source.api.MediaSource;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;

import app.camera.control.CameraLiveControl;
import app.camera.control.CameraPlaybackControl;

@Deprecated
public class CameraMediaSource extends MediaSource {

    // 实时
    private final CameraLiveControl realtimeTransport;
    // 回放
    private final CameraPlaybackControl playbackTransport;

    public static final int MODE_REALTIME = 0x01;
    public static final int MODE_PLAYBACK = 0x02;

    protected static final String CAMERA_TAG = TAG + "#Camera";

    private final CameraInteraction cameraHub;


    private int sourceMode = MODE_REALTIME;
    private OnICameraListener cameraListener;
    private OnICameraAVListener cameraAvListener;


    // ----------------------- public -------------------------

    @Deprecated
    public CameraMediaSource(Device device) {
        // Rejects a null device, an empty uuid or a non-positive id before any control object is
        // built.
        if (device == null || TextUtils.isEmpty(device.getUuid()) || device.getId() <= 0) {
            throw new IllegalArgumentException("device is null or uuid is empty");
        }
        AppLogger.log(CAMERA_TAG, "[newInstance] device = " + device);

        this.realtimeTransport = new CameraLiveControl();
        this.playbackTransport = new CameraPlaybackControl();
        this.cameraHub = new CameraInteraction(device);
        // The listeners must exist before attachListeners registers them on the camera, so the
        // order of these two calls matters.
        createListeners();
        attachListeners();
    }

    private void attachListeners() {
        // Registration happens at construction, before create or resume, and both controls share
        // the single camera instance owned by the hub.
        cameraHub.getCamera().registerCameraAVListener(cameraAvListener);
        cameraHub.getCamera().registerICameraListener(cameraListener);
        realtimeTransport.setCamera(cameraHub.getCamera());
        playbackTransport.setCamera(cameraHub.getCamera());
    }

    private void onCameraConnected() {
        // Connection callbacks that arrive while paused or destroyed are ignored. resume checks
        // the connection again itself, so media still starts once the source is resumed.
        if (!isActive()) {
            // 未激活状态
            AppLogger.log(CAMERA_TAG, "[onCameraConnected] component not activated.");
            return;
        }
        // 摄像机已连接，按当前模式恢复媒体传输
        AppLogger.log(CAMERA_TAG, "[onCameraConnected] life-cycle active, resume media transport");
        // Any mode other than MODE_REALTIME, including an unknown value, resumes the playback
        // control.
        if (MODE_REALTIME == sourceMode) {
            if (realtimeTransport != null) {
                realtimeTransport.resume();
            }
        } else {
            if (playbackTransport != null) {
                playbackTransport.resume();
            }
        }
    }

    private void createListeners() {

        this.cameraListener = new OnICameraListener() {
            @Override
            public void receiveIOCtrlData(int type, byte[] data) {

            }

            @Override
            public void receiveUpdateConnectStates(int state) {
                // Only the state value 2 resumes media, and all other values are ignored.
                if (2 == state) {
                    onCameraConnected();
                }
            }
        };

        this.cameraAvListener = new OnICameraAVListener() {
            @Override
            public void receiveAudioData(AVFrames audioFrame) {
                // Frames are dropped only once the source is destroyed. pause relies on
                // unregistering this listener rather than on a check here.
                if (isDestroyed()) {
                    return;
                }
                if (frameListener != null) {
                    frameListener.onAudioFrame(audioFrame);
                }
            }

            @Override
            public void receiveSubVideoData(AVFrames subVideoFrame) {
                if (isDestroyed()) {
                    return;
                }
                // Sub-stream video goes to the same onVideoFrame callback as main video, but it
                // never triggers completion.
                if (frameListener != null) {
                    frameListener.onVideoFrame(subVideoFrame);
                }
            }

            @Override
            public void receiveVideoData(AVFrames videoFrame) {
                if (isDestroyed()) {
                    return;
                }
                // The first main video frame fires the one-time completion callback before the
                // frame itself is forwarded.
                notifyCompleted();
                if (frameListener != null) {
                    frameListener.onVideoFrame(videoFrame);
                }
            }
        };

    }

    @Deprecated
    public void setSourceMode(int sourceMode) {
        AppLogger.log(CAMERA_TAG, "[setSourceMode] ");
        // Switching from MODE_REALTIME to MODE_PLAYBACK pauses only the realtime control.
        // Switching from any other mode pauses playback and resumes realtime. Setting the current
        // mode again only stores it.
        int oldMode = this.sourceMode;
        this.sourceMode = sourceMode;
        // 切换媒体模式
        if (oldMode != sourceMode) {
            if (oldMode == MODE_REALTIME) {
                // old pause realtime
                realtimeTransport.pause();
            } else {
                // old pause playback
                playbackTransport.pause();
                // new resume realtime
                realtimeTransport.resume();
            }
        }
    }

    // ----------------------- public -------------------------

    @Override
    public void create() {
        super.create();
        cameraHub.create();
    }

    @Override
    public void resume() {
        // super.resume runs first so that isActive is already true when onCameraConnected is
        // reached, either directly below or from the connection callback.
        super.resume();
        // 连接 Camera
        cameraHub.resume();
        // get realtime media
        cameraHub.getCamera().registerCameraAVListener(cameraAvListener);
        // When the camera is not yet connected, media starts later from
        // receiveUpdateConnectStates.
        if (cameraHub.getCamera().isConnected()) {
            AppLogger.log(CAMERA_TAG, "[resume] camera connected, resume media.");
            onCameraConnected();
        } else {
            AppLogger.log(CAMERA_TAG, "[resume] camera not connected.");
        }
    }

    @Override
    public void pause() {
        // The state changes first, so connection callbacks that arrive during the pause see an
        // inactive source and do nothing.
        super.pause();
        // 暂停 Camera
        cameraHub.pause();
        // 取消接收媒体
        cameraHub.getCamera().unregisterCameraAVListener(cameraAvListener);
        // 暂停媒体
        if (sourceMode == MODE_REALTIME) {
            // Only the control for the current mode is paused, and the other is left as it is.
            if (realtimeTransport != null) {
                realtimeTransport.pause();
            }
        } else {
            if (playbackTransport != null) {
                playbackTransport.pause();
            }
        }
    }

    @Override
    public void destroy() {
        // The listeners are removed before the controls and the hub are torn down, and both
        // controls are destroyed whatever the mode.
        super.destroy();
        // 取消连接监听
        cameraHub.getCamera().unregisterICameraListener(cameraListener);
        // 取消接收媒体
        cameraHub.getCamera().unregisterCameraAVListener(cameraAvListener);
        // 销毁媒体
        if (realtimeTransport != null) {
            realtimeTransport.destroy();
        }
        if (playbackTransport != null) {
            playbackTransport.destroy();
        }
        // 销毁连接
        cameraHub.destroy();
    }

    @Override
    public int getSourceType() {
        // Returns 2 for MODE_REALTIME and 3 for any other mode.
        if (sourceMode == MODE_REALTIME) {
            return 2;
        }
        return 3;
    }

    @Deprecated
    public CameraInteraction getCameraHub() {
        return cameraHub;
    }

    @Deprecated
    public CameraLiveControl getRealtimeTransport() {
        return realtimeTransport;
    }

    @Deprecated
    public CameraPlaybackControl getPlaybackTransport() {
        return playbackTransport;
    }
}
