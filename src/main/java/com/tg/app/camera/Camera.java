package com.tg.app.camera;

import android.util.Log;

import com.brirolin.core.camera.base.tookit.ConsoleEvents;

import com.tg.appcommon.android.ByteConverter;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;
import com.tg.data.media.OnICameraPlaybackListener;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import retry.RetryLimiter;

/**
 * One session to one device, cached by uid in CameraHub. A transport subclass opens the session,
 * carries control messages (type plus little-endian payload) both ways and hands in the frames the
 * device streams; this class keeps the listeners, the connection state and the live, talk and
 * playback commands the callers send.
 * <p>
 * States reported to OnICameraListener: 1 connecting, 2 connected, 3 disconnected, 5 wrong
 * password, 8 device unavailable, -100 WebRTC failed and must fall back to P2P.
 * <p>
 * Control types this class sends: 512 log in (user and password, 32 bytes each), 511/767 start and
 * stop video (channel, lens), 768/769 audio, 818 talk (848 on older firmware)/849 stop talk, 792
 * SD-card record list for a day (replies 32769), 794 playback control (command, value, start
 * time), 1044 open/close the camera, 1062 battery, 1064 signal, 1088 lens, 1112 watch position,
 * 1162 lens zoom capture, 1280/1282 enter/leave settings, 4097 PTZ. The device acknowledges a
 * command with type 1 (command, error) and announces the next played record with type 32770.
 * <p>
 * A session the device drops (a restart, a network gap) is reported once as disconnected and then
 * resumed by the camera itself, quietly, while its retry limiter allows (its users' reconnection
 * strategies leave a timed-out session to it); the resumed login reports connected again.
 */
public abstract class Camera {
    protected static final String TAG = "Camera";

    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_DISCONNECTED = 3;
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
    public static final int CONNECTION_STATE_UNAVAILABLE = 8;
    public static final int CONNECTION_STATE_REQUIRE_DOWNGRADE = -100;

    static final int IOCTRL_ACK = 1;
    static final int IOCTRL_START_VIDEO = 511;
    static final int IOCTRL_LOGIN = 512;
    static final int IOCTRL_STOP_VIDEO = 767;
    static final int IOCTRL_START_AUDIO = 768;
    static final int IOCTRL_STOP_AUDIO = 769;
    static final int IOCTRL_RECORD_LIST = 792;
    static final int IOCTRL_PLAYBACK = 794;
    static final int IOCTRL_START_SPEAK = 818;
    static final int IOCTRL_START_SPEAK_OLD = 848;
    static final int IOCTRL_STOP_SPEAK = 849;
    static final int IOCTRL_OPEN_CLOSE = 1044;
    static final int IOCTRL_BATTERY = 1062;
    static final int IOCTRL_SIGNAL = 1064;
    static final int IOCTRL_LENS = 1088;
    static final int IOCTRL_WATCH_POS = 1112;
    static final int IOCTRL_LENS_ZOOM_CAPTURE = 1162;
    static final int IOCTRL_ENTER_SETUP = 1280;
    static final int IOCTRL_LEAVE_SETUP = 1282;
    static final int IOCTRL_PTZ = 4097;
    static final int IOCTRL_PLAYBACK_NEXT = 32770;

    static final int PLAYBACK_START = 1;
    static final int PLAYBACK_SPEED = 2;
    static final int PLAYBACK_PAUSE = 3;
    static final int PLAYBACK_STOP = 4;
    static final int PLAYBACK_STOP_SHOW = 5;

    /** Frame kinds in the frame header's type byte. */
    protected static final int FRAME_VIDEO = 0;
    protected static final int FRAME_SUB_VIDEO = 1;
    protected static final int FRAME_AUDIO = 2;
    protected static final int FRAME_PRESET_PAGE = 3;

    public String uid;
    public String p2pid;
    public long deviceId;
    public String deviceName;
    public String checkPwd;
    public String device_type;
    public int is_online;
    public int preConnect;
    public boolean isShared;
    public String desKey;
    public String p2pPlatform;
    public volatile int connectionState;
    public String mode = "";
    public int sessionID = -1;
    public int videoChannel;
    public int cameraIndex;

    protected String user = "admin";

    private final List<OnICameraListener> listeners = new CopyOnWriteArrayList<>();
    private final List<OnICameraAVListener> avListeners = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();
    private Thread frameThread;
    private OnICameraPlaybackListener playbackListener;
    private ResultCallback speakCallback;
    private boolean enableLanSearch;
    private boolean lowPowerDevice;
    private volatile boolean runningLiveVideo;
    private volatile boolean playingRecord;
    private long clickTime;
    private boolean firstVideoFrame;
    private boolean firstAudioFrame;
    private final RetryLimiter resume = new RetryLimiter();
    /** A dropped session is being opened again (connectionState reads connecting meanwhile). */
    private volatile boolean resuming;

    protected Camera(String uid, String p2pid, String deviceName, String password) {
        this.uid = uid;
        this.p2pid = p2pid;
        this.deviceName = deviceName;
        this.checkPwd = password;
    }

    // ---- transport ----

    /** Starts opening the session on a worker thread; states go through updateConnectState. */
    protected abstract void openSession();

    /** Closes the session; no state is reported for a close the app asked for. */
    protected abstract void closeSession();

    /** Writes one control message; false when no session is open. */
    protected abstract boolean writeIOCtrl(int type, byte[] payload);

    /** Writes one frame of talk audio to the device. */
    protected abstract boolean writeTalkAudio(byte[] data);

    public abstract String getTag();

    public String getRemoteIp() {
        return "";
    }

    public int getRemotePort() {
        return 0;
    }

    // ---- connection ----

    public void connect() {
        if (connectionState == CONNECTION_STATE_CONNECTING || connectionState == CONNECTION_STATE_CONNECTED) {
            return;
        }
        event("connect-status-start", getTag());
        updateConnectState(CONNECTION_STATE_CONNECTING);
        openSession();
    }

    public void disconnect() {
        resuming = false;
        runningLiveVideo = false;
        playingRecord = false;
        connectionState = 0;
        sessionID = -1;
        closeSession();
        stopFrameThread();
    }

    public boolean isConnected() {
        return connectionState == CONNECTION_STATE_CONNECTED;
    }

    /** Neither connected nor on the way there. */
    public boolean isNotConnected() {
        return connectionState != CONNECTION_STATE_CONNECTED && connectionState != CONNECTION_STATE_CONNECTING;
    }

    /** Not connected, whether or not a connect is running (the AP pairing loop reconnects on it). */
    public boolean isNotConnected2() {
        return connectionState != CONNECTION_STATE_CONNECTED;
    }

    /** Logs in again with the current checkPwd, on the open session or on a new one. */
    public void reSendPwd() {
        if (sessionID >= 0 && connectionState == CONNECTION_STATE_WRONG_PASSWORD) {
            updateConnectState(CONNECTION_STATE_CONNECTING);
            sendLogin();
        } else if (isNotConnected()) {
            connect();
        }
    }

    /** Called by the transport once the session is up; logs in with checkPwd. */
    protected void onSessionOpened(int sessionId) {
        sessionID = sessionId;
        sendLogin();
    }

    private void sendLogin() {
        byte[] payload = new byte[64];
        byte[] name = (user == null ? "" : user).getBytes(StandardCharsets.UTF_8);
        byte[] pwd = (checkPwd == null ? "" : checkPwd).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, payload, 0, Math.min(32, name.length));
        System.arraycopy(pwd, 0, payload, 32, Math.min(32, pwd.length));
        event("pwd-sent", "");
        writeIOCtrl(IOCTRL_LOGIN, payload);
    }

    /** Called by the transport when the session drops or cannot be opened. */
    protected void onSessionLost(int state) {
        runningLiveVideo = false;
        playingRecord = false;
        sessionID = -1;
        stopFrameThread();
        if (!resuming) {
            event(state == CONNECTION_STATE_DISCONNECTED ? "connect-status-disconnected" : "connect-status-failed", String.valueOf(state));
            updateConnectState(state);
            if (state != CONNECTION_STATE_DISCONNECTED) {
                return;
            }
            resume.reset();
        }
        resuming = resume.attempt();
        if (resuming) {
            connectionState = CONNECTION_STATE_CONNECTING;
            Thread retry = new Thread(() -> {
                try {
                    Thread.sleep(resume.getTimeoutMillis());
                } catch (InterruptedException e) {
                    return;
                }
                if (resuming) {
                    openSession();
                }
            }, "camera-resume-" + uid);
            retry.setDaemon(true);
            retry.start();
        } else {
            connectionState = CONNECTION_STATE_DISCONNECTED;
        }
    }

    private void event(String name, String message) {
        ConsoleEvents.enqueue(ConsoleEvents.Level.INFO, uid, name, message);
    }

    protected void updateConnectState(int state) {
        connectionState = state;
        Log.d(TAG, "[" + uid + "] connect state " + state);
        for (OnICameraListener l : listeners) {
            l.receiveUpdateConnectStates(state);
        }
    }

    // ---- listeners ----

    public void registerICameraListener(OnICameraListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterICameraListener(OnICameraListener listener) {
        listeners.remove(listener);
    }

    public void registerICameraListenerAndConnect(OnICameraListener listener) {
        registerICameraListener(listener);
        if (isNotConnected()) {
            connect();
        }
    }

    public void clearListener() {
        listeners.clear();
        avListeners.clear();
        playbackListener = null;
    }

    public void registerCameraAVListener(OnICameraAVListener listener) {
        if (listener != null && !avListeners.contains(listener)) {
            avListeners.add(listener);
        }
    }

    /** Null removes every frame listener. */
    public void unregisterCameraAVListener(OnICameraAVListener listener) {
        if (listener == null) {
            avListeners.clear();
        } else {
            avListeners.remove(listener);
        }
    }

    public void setPlaybackListener(OnICameraPlaybackListener listener) {
        playbackListener = listener;
    }

    public void setOnSpeakCommandCallback(ResultCallback callback) {
        speakCallback = callback;
    }

    // ---- incoming ----

    /** Called by the transport for each control message from the device. */
    protected void onIOCtrl(int type, byte[] data) {
        if (type == IOCTRL_ACK && data != null && data.length >= 8) {
            int cmd = ByteConverter.readIntLE(data, 0);
            int err = ByteConverter.readIntLE(data, 4);
            if (cmd == IOCTRL_LOGIN) {
                resuming = false;
                event(err == 0 ? "pwd-pass" : "pwd-error", String.valueOf(err));
                if (err == 0) {
                    event("connect-status-success", mode);
                }
                updateConnectState(err == 0 ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_WRONG_PASSWORD);
                return;
            }
            if ((cmd == IOCTRL_START_SPEAK || cmd == IOCTRL_START_SPEAK_OLD) && speakCallback != null) {
                if (err == 0) {
                    speakCallback.onSuccess();
                } else {
                    speakCallback.onFailure();
                }
            }
        } else if (type == IOCTRL_PLAYBACK_NEXT && data != null && data.length >= 4) {
            OnICameraPlaybackListener l = playbackListener;
            if (l != null) {
                l.receivePlaybackNext(ByteConverter.readIntLE(data, 0) & 0xFFFFFFFFL);
            }
            return;
        }
        for (OnICameraListener l : listeners) {
            l.receiveIOCtrlData(type, data);
        }
    }

    /**
     * Called by the transport for each frame, with the fields of its header (AvFrameHeader):
     * frame type (0 video, 1 sub video, 2 audio, 3 preset page), codec id, flags (bit 0 key
     * frame) and timestamp.
     */
    protected void onFrame(int frameType, int codecId, int flags, long timestamp, byte[] payload) {
        if (frameType == FRAME_PRESET_PAGE) {
            onPresetPage(payload.length >= 4 ? ByteConverter.readIntLE(payload, 0) : 0);
            return;
        }
        if (frameType == FRAME_VIDEO && !firstVideoFrame) {
            firstVideoFrame = true;
            event("video-initial-frame", "");
        } else if (frameType == FRAME_AUDIO && !firstAudioFrame) {
            firstAudioFrame = true;
            event("audio-initial-frame", "");
        }
        int subType = frameType == FRAME_SUB_VIDEO ? 1 : 0;
        AVFrames frame = new AVFrames(codecId, flags, payload, timestamp, subType, playingRecord);
        frames.offer(new Object[]{frameType, frame});
        startFrameThread();
    }

    protected void onPresetPage(int page) {
    }

    private synchronized void startFrameThread() {
        if (frameThread != null) {
            return;
        }
        frameThread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Object[] item = frames.take();
                    dispatchFrame((Integer) item[0], (AVFrames) item[1]);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "camera-frames-" + uid);
        frameThread.start();
    }

    private synchronized void stopFrameThread() {
        if (frameThread != null) {
            frameThread.interrupt();
            frameThread = null;
        }
        frames.clear();
    }

    private void dispatchFrame(int kind, AVFrames frame) {
        for (OnICameraAVListener l : avListeners) {
            if (kind == FRAME_AUDIO) {
                l.receiveAudioData(frame);
            } else if (kind == FRAME_VIDEO) {
                l.receiveVideoData(frame);
            } else {
                l.receiveSubVideoData(frame);
            }
        }
    }

    // ---- commands ----

    public void sendIOCtrl(int type, byte[] payload) {
        if (!writeIOCtrl(type, payload == null ? new byte[0] : payload)) {
            Log.d(TAG, "[" + uid + "] sendIOCtrl " + type + " dropped: no session");
        }
    }

    private void sendInts(int type, int... values) {
        byte[] payload = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            System.arraycopy(ByteConverter.intToBytesLE(values[i]), 0, payload, i * 4, 4);
        }
        sendIOCtrl(type, payload);
    }

    public void setEnterSetupCMD() {
        sendInts(IOCTRL_ENTER_SETUP, 0);
    }

    public void setLeaveSetupCMD() {
        sendInts(IOCTRL_LEAVE_SETUP, 0);
    }

    /** 1 opens the camera, 0 closes it (privacy). */
    public void setCloseCMD(int status) {
        sendInts(IOCTRL_OPEN_CLOSE, status);
    }

    public void sendPTZCMD(int cmd, int speed) {
        sendIOCtrl(IOCTRL_PTZ, ptz(cmd, speed, 0, 0));
    }

    /** cmd 12 with a 1-based preset goes to that preset. */
    public void sendPTZCMD(int cmd, int speed, byte preset) {
        sendIOCtrl(IOCTRL_PTZ, ptz(cmd, speed, preset, 0));
    }

    /** A short step: the device moves once and stops by itself. */
    public void sendPTZCMDShort(int cmd, int speed) {
        sendIOCtrl(IOCTRL_PTZ, ptz(cmd, speed, 0, 1));
    }

    /** control, speed, preset, limit, aux, channel, two reserved bytes. */
    private byte[] ptz(int cmd, int speed, int preset, int aux) {
        return AVIOCTRLDEFs.ByteTuple.packBytes((byte) cmd, (byte) speed, (byte) preset, (byte) 0, (byte) aux, (byte) videoChannel);
    }

    public void getWatchPosCMD() {
        sendInts(IOCTRL_WATCH_POS, 0);
    }

    public void getZoomOr2LensesCMD(int channel) {
        sendInts(IOCTRL_LENS, channel);
    }

    public void get2LensesCapZoomCMD() {
        sendInts(IOCTRL_LENS_ZOOM_CAPTURE, 0);
    }

    public void getBatteryStatusCMD() {
        sendInts(IOCTRL_BATTERY, 0);
    }

    public void getSignalLevelCMD() {
        sendInts(IOCTRL_SIGNAL, 0);
    }

    // ---- live ----

    public void startShow() {
        event("start-show", String.valueOf(videoChannel));
        firstVideoFrame = false;
        firstAudioFrame = false;
        runningLiveVideo = true;
        playingRecord = false;
        sendInts(IOCTRL_START_VIDEO, videoChannel, cameraIndex);
    }

    public void stopShow() {
        runningLiveVideo = false;
        sendInts(IOCTRL_STOP_VIDEO, videoChannel, cameraIndex);
    }

    /** Stops the sub stream (channel 1) that feeds the small picture. */
    public void stopShowMini() {
        sendInts(IOCTRL_STOP_VIDEO, 1, cameraIndex);
    }

    public boolean isRunningLiveVideo() {
        return runningLiveVideo;
    }

    public void startAudio() {
        sendInts(IOCTRL_START_AUDIO, videoChannel);
    }

    public void stopAudio() {
        sendInts(IOCTRL_STOP_AUDIO, videoChannel);
    }

    public void startSpeaking() {
        sendInts(IOCTRL_START_SPEAK, videoChannel);
    }

    public void startSpeakingOld() {
        sendInts(IOCTRL_START_SPEAK_OLD, videoChannel);
    }

    public void stopSpeaking() {
        sendInts(IOCTRL_STOP_SPEAK, videoChannel);
    }

    public void sendAudioData(byte[] data) {
        if (data != null && data.length > 0) {
            writeTalkAudio(data);
        }
    }

    // ---- SD-card playback ----

    /** day as yyyy-MM-dd; the device answers with IOCTRL 32769 packets. */
    public void playback_GetRecordList(String day) {
        byte[] payload = new byte[16];
        byte[] text = day.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, payload, 0, Math.min(16, text.length));
        sendIOCtrl(IOCTRL_RECORD_LIST, payload);
    }

    /** startTime since the epoch, in seconds (or milliseconds, as the device media source gives it). */
    public void playback_PlayRecord(long startTime) {
        runningLiveVideo = false;
        playingRecord = true;
        long seconds = startTime > 100_000_000_000L ? startTime / 1000 : startTime;
        sendInts(IOCTRL_PLAYBACK, PLAYBACK_START, 0, (int) seconds);
    }

    public void playback_speed(int speed) {
        sendInts(IOCTRL_PLAYBACK, PLAYBACK_SPEED, speed, 0);
    }

    public void playback_Pause() {
        sendInts(IOCTRL_PLAYBACK, PLAYBACK_PAUSE, 0, 0);
    }

    public void playback_Stop() {
        playingRecord = false;
        sendInts(IOCTRL_PLAYBACK, PLAYBACK_STOP, 0, 0);
    }

    public void playback_stopShow() {
        playingRecord = false;
        sendInts(IOCTRL_PLAYBACK, PLAYBACK_STOP_SHOW, 0, 0);
    }

    /** Drops the frames received but not yet handed to the listeners. */
    public void playback_clearBuffer() {
        frames.clear();
    }

    // ---- LAN, low power, stats ----

    public void enableLanSearch() {
        enableLanSearch = true;
    }

    /** Back to server mode; the password is the one the device was given while in AP mode. */
    public void disableLanSearch(String password) {
        enableLanSearch = false;
        if (password != null) {
            checkPwd = password;
        }
    }

    public boolean isEnableLanSearch() {
        return enableLanSearch;
    }

    public boolean getEnableLanSearch() {
        return enableLanSearch;
    }

    public void setLowPowerDevice(boolean lowPowerDevice) {
        this.lowPowerDevice = lowPowerDevice;
    }

    public boolean isLowPowerDevice() {
        return lowPowerDevice;
    }

    public boolean isPreConnect() {
        return preConnect == 1;
    }

    public int getPreConnect() {
        return preConnect;
    }

    /** A pre-connected battery camera is asleep: wake it by logging in again. */
    public void setLowPowDevicePreconnect() {
        if (lowPowerDevice && isConnected()) {
            sendLogin();
        }
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public long getClickTime() {
        return clickTime;
    }
}
