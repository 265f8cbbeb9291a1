package com.tg.app.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.device.feature.DeviceInteraction;
import com.ixdevex.icam.feat.device_feed.control.FeederControlFragment;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.ui.cameraview.CameraLampFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.CarLiveFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.BottomSheetHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.WatchTimeHelper;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnScreencapListener;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.RecordAudioView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import api.BizApiProvider;
import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.migration.OptionalInject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Live view of a camera: the player on top, below it the live controls of the device's kind
 * (camera with PTZ/presets, lamp, car), or the SD-card or cloud playback of a day. It connects the
 * camera, starts live once connected, feeds the frames to the player, and carries the player's
 * and the fragments' requests to the camera: talk, PTZ, resolution, playback speed. It hosts a
 * feeder's (Hilt) control, so it is a Hilt entry point, injected only under the app's Hilt
 * Application.
 */
@OptionalInject
@AndroidEntryPoint(CameraBaseActivity.class)
public class CameraViewActivity extends Hilt_CameraViewActivity implements OnICameraAVListener,
        ACCameraPlayerView.PlayerViewListener {

    private static final String TAG = "CameraViewActivity";
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_WRONG_PASSWORD = 5;
    private static final int PTZ_SPEED = 5;
    private static final int PTZ_STOP = 0;
    private static final int DEFAULT_QUALITY = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraLiveViewFragment liveFragment;
    private PlayBackBaseFragment playbackFragment;
    private AudioRecorder audioRecorder;
    private TextView deviceNameText;
    private WatchTime watchTime;
    private boolean muteOn;
    private boolean featureListFetched;
    private boolean passwordRefreshed;
    private final Runnable statusQuery = this::queryDeviceStatus;
    private final BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDeviceStatus(intent.getStringExtra("key_data"));
        }
    };

    /** The live page's talk (press and hold, or the feeder's microphone button). */
    private final RecordAudioView.RecordAudioListener talkListener = new RecordAudioView.RecordAudioListener() {
        @Override
        public void onRecordStart() {
            startTalk();
        }

        @Override
        public void onRecordStop() {
            stopTalk();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutId());
        // its own title bar stands in the theme's action bar's place, as on the lock bell's view
        hideActionBar();
        initView();
        audioRecorder = AudioRecorder.getInstance();
        if (device != null) {
            playerView.setDeviceItem(device);
            deviceNameText.setText(device.name);
            WatchTimeHelper.fetchWatchTime(device.uuid, this::onWatchTime);
        }
        playerView.setDeviceFeature(deviceFeature);
        if (savedInstanceState == null) {
            showStartPage();
        }
        registerReceiver(deviceStatusReceiver, new IntentFilter("device_status"), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The device's status pushed by the server (as the lock bell's view follows it): closed and
     * opened, offline shown as such, and any other change (back online) fetches the password and
     * connects again.
     */
    private void onDeviceStatus(String json) {
        if (TextUtils.isEmpty(json) || camera == null || device == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object.optLong("device_id") != camera.deviceId) {
                return;
            }
            String type = object.optString("type");
            if (TextUtils.equals(type, "DEVICE_SHUTDOWN")) {
                device.is_open = 0;
                camera.stopAudio();
                camera.stopShow();
                playerView.setPlayerStatus(4);
            } else if (TextUtils.equals(type, "DEVICE_OPEN")) {
                device.is_open = 1;
                startLive();
            } else if (object.optInt("is_online", 1) == 0) {
                device.is_online = 0;
                onConnectionChanged(false);
                playerView.setPlayerStatus(3);
            } else {
                device.is_online = 1;
                DeviceNavigator.updatePlayerView(this, playerView, getString(R.string.live_connecting));
                refreshDevicePassword();
            }
        } catch (JSONException e) {
            AppLogger.e(TAG, "device_status: " + e);
        }
    }

    @Override
    protected void initView() {
        deviceNameText = findViewById(R.id.tv_camera_view_device_name);
        playerView = findViewById(R.id.camera_view_player);
        playerView.setDeviceUIHelper(dataHelper);
        playerView.setFloatView(findViewById(R.id.rl_camera_view_toolbar));
        playerView.setPlayerViewClickListener(this);
        // the player's progress is handed on to the playback page shown, whose time rule follows it
        playerView.setOnMediaPlayListener(new OnMediaPlayListener() {
            @Override
            public void onMediaPlayChanged(boolean playing) {
                OnMediaPlayListener playback = playbackListener();
                if (playback != null) {
                    playback.onMediaPlayChanged(playing);
                }
            }

            @Override
            public void onMediaPlayFirstTimestamp(long timestamp) {
                OnMediaPlayListener playback = playbackListener();
                if (playback != null) {
                    playback.onMediaPlayFirstTimestamp(timestamp);
                }
            }

            @Override
            public void onMediaPlayUpdated(long timestamp) {
                OnMediaPlayListener playback = playbackListener();
                if (playback != null) {
                    playback.onMediaPlayUpdated(timestamp);
                }
                // a picture ends the loading, at the first connect and after a reconnect (as the
                // lock bell's view does), and brings the player's toolbar
                if (camera != null && camera.isConnected() && playerView.getLoadingVisibility() == View.VISIBLE) {
                    runOnUiThread(() -> {
                        playerView.setLoadingVisibility(View.GONE);
                        playerView.setToolbarVisibility(View.VISIBLE);
                    });
                }
            }

            @Override
            public void onMediaCloudPlayUpdated(long timestamp) {
                OnMediaPlayListener playback = playbackListener();
                if (playback != null) {
                    playback.onMediaCloudPlayUpdated(timestamp);
                }
            }
        });
        // the recording's time label shows from its start and counts, as the lock bell's view has it
        playerView.setOnScreencapListener(new OnScreencapListener() {
            @Override
            public void recordEnd(boolean success) {
                // a kept file is said so, as the lock bell's view has it
                if (success) {
                    showToast(R.string.record_save);
                }
                runOnUiThread(playerView::hideRecordIcon);
            }

            @Override
            public void recordStart(boolean success) {
                runOnUiThread(() -> {
                    if (success) {
                        playerView.updateRecordingTime(0);
                    } else {
                        playerView.hideRecordIcon();
                    }
                });
            }

            @Override
            public void recordingUpdate(long recordingTime) {
                runOnUiThread(() -> playerView.updateRecordingTime(recordingTime));
            }
        });
        findViewById(R.id.btn_camera_view_back_toolbar).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_camera_view_settings).setOnClickListener(v -> onSettingsClick());
        findViewById(R.id.btn_camera_view_tab_live).setOnClickListener(v -> showLive());
        findViewById(R.id.btn_camera_view_tab_sdcard).setOnClickListener(v -> showPlayback(1));
        findViewById(R.id.btn_camera_view_tab_cloud).setOnClickListener(v -> showPlayback(2));
    }

    /** A car opened on its SD-card page and an event push open playback; anything else opens live. */
    private void showStartPage() {
        if ("device_scard_page".equals(startFrom)) {
            showPlayback(1);
        } else if (pushOrigin == 2 || pushOrigin == 8) {
            showPlayback(DeviceHelper.isCloudServiceVisible(device) ? 2 : 1);
        } else {
            showLive();
        }
    }

    private void showLive() {
        boolean fromPlayback = playbackFragment != null;
        playbackFragment = null;
        // the player leaves playback (its speed and play controls) for the live toolbar
        playerView.setCameraType(0);
        if (DeviceHelper.isBirdFeeder(device)) {
            // the feeder's control (feed now, timing, records), its talk the page's talk
            liveFragment = null;
            FeederControlFragment feeder = FeederControlFragment.newInstance(device);
            feeder.setVoiceCallListener(talkListener);
            replaceFragment(feeder);
            resumeLive(fromPlayback);
            return;
        }
        if (DeviceHelper.isLampDevice(device)) {
            liveFragment = new CameraLampFragment();
        } else if (DeviceHelper.isCar(device)) {
            liveFragment = new CarLiveFragment();
        } else {
            liveFragment = new CameraLiveFragment();
        }
        liveFragment.setArguments(CameraLiveViewFragment.createArguments(deviceFeature, device));
        liveFragment.setCameraAVListener(this);
        liveFragment.setRecordAudioListener(talkListener);
        if (liveFragment instanceof CameraLiveFragment) {
            if (camera != null) {
                ((CameraLiveFragment) liveFragment).setCamera(camera);
            }
            ((CameraLiveFragment) liveFragment).setPtzListener(new PtzView.OnPtzControlTouchListener() {
                @Override
                public void onPtzStart(int direction) {
                    if (camera != null) {
                        camera.sendPTZCMD(direction, PTZ_SPEED);
                    }
                }

                @Override
                public void onPtzEnd(int direction) {
                    onPtzStop();
                }

                @Override
                public void onPtzStop() {
                    if (camera != null) {
                        camera.sendPTZCMD(PTZ_STOP, 0);
                    }
                }
            });
        }
        replaceFragment(liveFragment);
        resumeLive(fromPlayback);
    }

    private void resumeLive(boolean fromPlayback) {
        // back from playback, the device streams live again
        if (fromPlayback && camera != null && camera.isConnected()) {
            getSupportFragmentManager().executePendingTransactions();
            // the playback page stopped the player's decoder as it left: it decodes live again
            startDecoding();
            startLive();
        }
    }

    /** The playback page shown, as the player's listener (both pages are), or null while live. */
    private OnMediaPlayListener playbackListener() {
        PlayBackBaseFragment fragment = playbackFragment;
        return fragment instanceof OnMediaPlayListener && fragment.isAdded() ? (OnMediaPlayListener) fragment : null;
    }

    /** Type 1 is the SD card, 2 the cloud. */
    private void showPlayback(int playbackType) {
        stopTalk();
        PlayBackBaseFragment fragment = DeviceNavigator.createPlayBackFragmentWithArgs(playbackType, device, true);
        if (fragment == null) {
            return;
        }
        Fragment feeder = getSupportFragmentManager().findFragmentById(R.id.camera_view_container);
        if (feeder instanceof FeederControlFragment) {
            // the feeder's control disconnects the camera as it goes: it goes first, and the camera
            // connects again for the playback page
            getSupportFragmentManager().beginTransaction().remove(feeder).commitNow();
            onPlayerReady();
        }
        liveFragment = null;
        playbackFragment = fragment;
        fragment.setCameraAVListener(this);
        // the player's pause control pauses and resumes the page's playback
        playerView.setOnControlClickListener(fragment::setPlayControlsEnabled);
        replaceFragment(fragment);
        handler.post(this::updatePlaybackSdCardSize);
    }

    /** The SD card's size from the device's settings tells the playback page whether to load records. */
    private void updatePlaybackSdCardSize() {
        if (playbackFragment != null && playbackFragment.getView() != null && settingsInfo != null && settingsInfo.total != -999) {
            playbackFragment.updateSdCardSize(settingsInfo.total, settingsInfo.total > 0);
        }
    }

    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.camera_view_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera == null) {
            return;
        }
        camera.registerICameraListener(this);
        camera.registerCameraAVListener(this);
        muteOn = SharedPrefsUtils.getBoolean(this, camera.deviceId + "_mute_on", false);
        playerView.setMuteOn(muteOn);
        // back from the screen-swap setting: the two lenses follow the stored choice
        playerView.updateSwapScreen(deviceFeature);
        if (camera.connectionState == STATE_CONNECTED) {
            if (!camera.isRunningLiveVideo() && playbackFragment == null) {
                startLive();
            }
        } else {
            onPlayerReady();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTalk();
        if (camera != null) {
            camera.unregisterICameraListener(this);
            camera.unregisterCameraAVListener(this);
            if (isFinishing()) {
                playerView.saveTextureSnapshot();
                camera.stopShow();
                camera.stopAudio();
                if (canStartPlayback() || DeviceHelper.isBatteryNonLock(device)) {
                    camera.disconnect();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(deviceStatusReceiver);
        handler.removeCallbacksAndMessages(null);
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        super.onDestroy();
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        super.receiveUpdateConnectStates(state);
        runOnUiThread(() -> handleConnectState(state));
    }

    private void handleConnectState(int state) {
        AppLogger.d(TAG, "connect state = " + state);
        if (state == STATE_CONNECTED) {
            if (playbackFragment == null) {
                startLive();
            }
            onConnectionChanged(true);
            queryDeviceStatus();
            return;
        }
        onConnectionChanged(false);
        queryDeviceStatus();
        if (state == STATE_WRONG_PASSWORD && !passwordRefreshed) {
            refreshDevicePassword();
        } else if (state != 1) {
            playerView.setPlayerStatus(DeviceHelper.isOnline(device) ? 2 : 3);
        }
    }

    /**
     * The device refused the password: fetch the device's password from the server once and send
     * it again. A second refusal shows the connection error.
     */
    private void refreshDevicePassword() {
        passwordRefreshed = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(camera == null ? 0L : camera.deviceId));
        BizApiProvider.getBizApi().getDevicePassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {
                    @Override
                    protected void onSuccess(DeviceItem findDeviceItem) {
                        if (camera != null && findDeviceItem != null) {
                            camera.disableLanSearch(findDeviceItem.password);
                            camera.reSendPwd();
                        }
                    }
                });
    }

    @Override
    public void onPlayerReady() {
        if (camera == null) {
            return;
        }
        if (!DeviceHelper.isOnline(device) && !canStartPlayback()) {
            playerView.setPlayerStatus(3);
            return;
        }
        DeviceNavigator.updatePlayerView(this, playerView, getString(R.string.live_connecting));
        camera.registerICameraListener(this);
        camera.registerCameraAVListener(this);
        camera.connect();
    }

    @Override
    public void startLive() {
        if (camera == null) {
            return;
        }
        if (DeviceHelper.isNotOpen(device)) {
            playerView.setPlayerStatus(4);
            return;
        }
        // live starts in the loading state (as the lock bell's view starts it), which its first
        // picture ends: an error shown before, such as a refused password, goes with it
        DeviceNavigator.updatePlayerView(this, playerView, getString(R.string.live_connecting));
        reportLiveStart();
        camera.startShow();
        if (!muteOn) {
            camera.startAudio();
        }
        int quality = settingsInfo != null && settingsInfo.quality != 0 ? settingsInfo.quality : DEFAULT_QUALITY;
        setResolution(quality, 0);
    }

    @Override
    public void onFeaturesUnknown() {
        featureListFetched = false;
        fetchFeatureList();
    }

    @Override
    public void onConnectionChanged(boolean isConn) {
        if (liveFragment != null) {
            liveFragment.setControlsEnabled(isConn);
        }
    }

    @Override
    public void fetchFeatureList() {
        if (!featureListFetched && camera != null && camera.isConnected()) {
            DeviceInteraction.create(camera).getFeatureList();
            featureListFetched = true;
        }
    }

    @Override
    protected void onFeatureDataChanged(boolean isTwoWayTalkEnableChange) {
        playerView.setDeviceFeature(deviceFeature);
        playerView.applyDeviceFeature(deviceFeature, TAG);
        if (liveFragment != null) {
            liveFragment.setDeviceFeature(deviceFeature);
        }
        updatePlaybackSdCardSize();
        queryDeviceStatus();
    }

    /**
     * Asks the connected device for its battery (a battery camera's) and signal, again every 30 s,
     * as the lock bell's view does; a lost connection clears the battery shown.
     */
    private void queryDeviceStatus() {
        handler.removeCallbacks(statusQuery);
        if (camera != null && camera.isConnected()) {
            if (deviceFeature != null && deviceFeature.isBatteryCam) {
                camera.getBatteryStatusCMD();
            }
            camera.getSignalLevelCMD();
            handler.postDelayed(statusQuery, 30000);
        } else {
            playerView.updateBatteryStatus(-1, -1, -1);
        }
    }

    @Override
    public void receiveIOCtrlData(int sessionChannel, byte[] data) {
        super.receiveIOCtrlData(sessionChannel, data);
        if (sessionChannel == 1063 || sessionChannel == 1065) {
            runOnUiThread(() -> showDeviceStatus(sessionChannel, data));
        } else if (liveFragment instanceof CameraLampFragment && deviceFeature != null
                && (sessionChannel == 853 || sessionChannel == 1 && ByteConverter.readIntLE(data, 0) == 850)) {
            runOnUiThread(() -> showLightState(sessionChannel, data));
        }
    }

    /**
     * A lamp's light read (853) fills the light's feature, which its page shows; the answer to a
     * light command (850) has the page keep the switch and brightness it sent in the feature.
     */
    private void showLightState(int sessionChannel, byte[] data) {
        CameraLampFragment lamp = (CameraLampFragment) liveFragment;
        if (sessionChannel == 853) {
            CameraHelper.parseLightFeature(data, deviceFeature);
            lamp.applyLampFeature();
        } else {
            lamp.applyDeviceFeature(deviceFeature);
        }
    }

    /** The battery's answer (1063: its mode, then its level) and the signal's (1065: two levels), shown by the player. */
    private void showDeviceStatus(int sessionChannel, byte[] data) {
        int first = ByteConverter.readIntLE(data, 0);
        int second = ByteConverter.readIntLE(data, 4);
        if (sessionChannel == 1063) {
            playerView.updateBatteryStatus(second, first, -1);
        } else {
            playerView.setSignalLevel(first, second);
        }
    }

    @Override
    public void receiveVideoData(AVFrames avFrame) {
        // The player views take the main picture as onAudioFrame, the second lens as onVideoFrame
        // and the sound as onRecordFrame.
        playerView.onAudioFrame(avFrame);
        fetchFeatureList();
    }

    @Override
    public void receiveSubVideoData(AVFrames avFrame) {
        playerView.onVideoFrame(avFrame);
    }

    @Override
    public void receiveAudioData(AVFrames avFrame) {
        playerView.onRecordFrame(avFrame);
    }

    private void startTalk() {
        if (camera == null || audioRecorder == null) {
            return;
        }
        camera.startSpeaking();
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.createDefaultAudio();
        }
        audioRecorder.startRecord(camera::sendAudioData);
    }

    private void stopTalk() {
        if (audioRecorder != null && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
            audioRecorder.pauseRecord();
            if (camera != null) {
                camera.stopSpeaking();
            }
        }
    }

    /** A label from the live controls ("HD", "SD", ...) picks the stream quality. */
    public void changeResolution(String text) {
        playerView.selectResolutionByName(text, -1);
    }

    /** A label from the playback controls ("2X", ...) sets the playback speed. */
    public void setPlaybackSpeed(String speed) {
        playerView.selectSpeed(speed);
    }

    private void setResolution(int quality, int streamIndex) {
        if (settingsInfo != null) {
            if (streamIndex == 0) {
                settingsInfo.quality = quality;
            } else {
                settingsInfo.quality2 = quality;
            }
        }
        playerHelper.setResolution(streamIndex, quality);
        playerView.setResolution(quality);
    }

    private void onWatchTime(WatchTime watchTime) {
        this.watchTime = watchTime;
        playerView.setWatchTime(watchTime);
    }

    public WatchTime getWatchTime() {
        return watchTime;
    }

    public boolean supportsPresetPos() {
        return deviceFeature != null && deviceFeature.presetPos;
    }

    public boolean supportsPtzReset() {
        return deviceFeature != null && deviceFeature.supportPTZ;
    }

    public boolean supportsCruise() {
        return deviceFeature != null && deviceFeature.presetPos && deviceFeature.supportPTZ;
    }

    public boolean supportsAuxFunction() {
        return deviceFeature != null && deviceFeature.watchPos;
    }

    public void refreshPlaybackUi() {
        playerView.setLoadingVisibility(View.GONE);
        // the cloud page's seek, as the SD-card page's: the player decodes the record played from there
        startDecoding();
    }

    public void showRecordMissing() {
        playerView.setErrorText(getString(R.string.cloud_file_lost));
    }

    public void restartAnimation() {
        if (playbackFragment != null) {
            playbackFragment.finishStartAnimations();
        }
        // the switch to playback stopped the player's decoder and the seek paused it: it decodes the record played from there
        startDecoding();
    }

    private void startDecoding() {
        if (playerView.getMediaSync() != null) {
            playerView.getMediaSync().start();
        }
        playerView.resumePlayerView();
    }

    public void restoreBottomBar() {
        playerView.setToolbarVisibility(View.VISIBLE);
    }

    // PlayerViewListener

    @Override
    public void onSnapshotClicked() {
        playerView.captureScreenshot();
    }

    @Override
    public void onSnapshotResult(boolean success) {
        showToast(success ? R.string.picture_saved_successfully : R.string.picture_saved_failed);
    }

    @Override
    public void onPlayerSwitched(int index, boolean fullscreen) {
    }

    @Override
    public void onFullscreenClick() {
    }

    @Override
    public void onStopClicked() {
        if (camera != null) {
            camera.stopShow();
        }
    }

    @Override
    public void onPlayClicked() {
        startLive();
    }

    @Override
    public void onRequestPermission() {
    }

    @Override
    public void onSwitchCamera() {
    }

    @Override
    public void onPtzEnableChanged(boolean enable) {
    }

    @Override
    public void onStateUpdated() {
    }

    @Override
    public void onLensesToggle() {
    }

    @Override
    public void onSpeedListShow(List<String> list) {
        // in landscape the playback page's speed row offers them (portrait hides it), in portrait a bottom sheet
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (playbackFragment != null) {
                playbackFragment.setControlsVisible(true, true);
                playbackFragment.setupSpeedButtons(list);
            }
            return;
        }
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetListDialog(this);
        }
        BottomSheetHelper.showModeSheet(bottomSheetDialog, list, (id, title, index) -> setPlaybackSpeed(title));
    }

    @Override
    public void onResolutionListShow(List<String> list) {
        if (liveFragment != null) {
            liveFragment.updateResolutionOptions(list);
        }
        // in portrait the choices come up in a bottom sheet
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (bottomSheetDialog == null) {
                bottomSheetDialog = new BottomSheetListDialog(this);
            }
            BottomSheetHelper.showResolutionSheet(bottomSheetDialog, list, -1, (id, title, index) -> playerView.selectResolutionByName(title, index));
        }
    }

    @Override
    public void onResolutionChanged(int playerIndex, int quality) {
        setResolution(quality, playerIndex);
        putSettingsInfo();
    }

    @Override
    public void onSettingsClick() {
        if (device != null) {
            DeviceNavigator.openDeviceSettings(this, device, pushOrigin);
        }
    }

    @Override
    public void onSpeedSelected(int speed) {
        playerView.setSpeed(speed);
        // the playback player keeps it (its ticks, and each seek sends it again) and tells the camera
        if (playbackFragment != null) {
            playbackFragment.setPlaySpeed(speed);
        }
    }

    @Override
    public void onMuteChanged(boolean muted) {
        // the Help button of the connection error and of the offline notice, as the lock bell's view opens its help
        CloudServiceNavigator.openWebWithInfo(this, "#/pages/help/index", settingsInfo, 0);
    }

    @Override
    public void onMicClick() {
        muteOn = !muteOn;
        playerView.setMuteOn(muteOn);
        if (camera != null) {
            SharedPrefsUtils.putBooleanAsync(getBaseContext(), camera.deviceId + "_mute_on", muteOn);
            if (muteOn) {
                camera.stopAudio();
            } else {
                camera.startAudio();
            }
        }
    }

    @Override
    public void onRecordEnd() {
        playerView.onRecordEnd();
    }

    @Override
    public void onLensSelected(int lens, boolean pressed) {
    }

    @Override
    public void onToolbarShow() {
    }

    @Override
    public void onControlVisibilityChanged(boolean isShow) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getParcelableExtra("ext_device_info") != null) {
            device = data.getParcelableExtra("ext_device_info");
            if (!TextUtils.isEmpty(device.name)) {
                deviceNameText.setText(device.name);
            }
        }
    }
}
