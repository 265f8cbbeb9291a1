/*
 * Lets the user set a device's alarm sound, either by submitting a standard voice or by recording
 * up to six seconds from the microphone. Recorder chunks are posted to the UI thread, where they
 * drive an elapsed-second counter and a waveform, and are appended to a temporary file: raw for
 * codec 52, G711A-encoded for codec 2. Ending a take writes a wave header once, and headerWritten
 * then blocks further appends until the next start clears it. If the cached tone capability is
 * marked failed, the camera is asked again and its reply replaces the codec read from the intent.
 * Leaving with an unsaved take asks for confirmation first.
 */
package com.tg.app.activity.device.settings;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.RecordAudioView;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.view.AlertPersonalSoundItemView;
import com.tg.app.view.AlertStandardVoiceView;
import com.tg.app.view.ToastUtils;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.G711A;
import com.tg.data.media.OnICameraListener;
import com.tg.data.media.OnICameraRecordListener;

import com.tg.app.LampModuleHelper;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * 告警声音自定义页面
 */
public class CustomAlertSoundActivity extends DeviceSettingsBaseActivity implements RecordAudioView.RecordAudioListener, OnICameraListener {
    private AlertStandardVoiceView standardVoiceView;
    private AlertPersonalSoundItemView personalSoundView;
    private AudioRecorder audioRecorder;
    /**
     * Assigned in setListeners to forward recorder chunks to postRecordData; while it is still
     * null, onRecordStart starts nothing.
     */
    private OnICameraRecordListener recordListener;
    /**
     * Set only by the RECORD_AUDIO request callback; onRecordStop pauses the recorder only when
     * this is true.
     */
    boolean recordPermissionGranted;
    /**
     * 音频格式，52 pcm  2 g711a 0 不支持
     */
    private int audioCodecs = 0;
    /**
     * 设备
     */
    private DeviceSettingsInfo deviceInfo;
    /**
     * Looked up only when the capability must be fetched again, so it stays null otherwise and
     * every use checks it.
     */
    private Camera camera;
    /**
     * 开始录音时间
     */
    private long startTime;
    /**
     * Elapsed whole seconds plus one. It stays 0 until a second chunk arrives, and onRecordStop
     * uses that to decide whether a take exists.
     */
    private long recorderTime;

    /**
     * 是否已写入 wav 文件头
     */
    private boolean headerWritten;
    /**
     * Read from the intent; it picks the SoundHelper and is passed to both sound views.
     */
    private String from;
    /**
     * Holds the temporary recording file and the cached tone capability, and writes the wave
     * header.
     */
    private SoundHelper soundHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_custom_alert_sound);
        // Must run before initView, which passes from to the views. setListeners must follow
        // initView because it binds the views found there.
        getIntentData();
        // The outcome only sets recordPermissionGranted or shows a toast; onRecordStart checks the
        // permission again on its own.
        requestRecordPermission();
        initView();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        // Removes any temporary recording still left on disk when the screen is destroyed.
        final File tempPcmFile = soundHelper.getTempFile(AppGlobals.getGlobalContext());
        if (tempPcmFile.exists()) {
            FileUtil.deletePath(tempPcmFile.getAbsolutePath());
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        audioCodecs = intent.getIntExtra("ext_audio_codecs", 0);
        from = intent.getStringExtra("ext_sound_list_from");
        audioRecorder = AudioRecorder.getInstance();
        soundHelper = LampModuleHelper.soundHelperFor(from);
        AlarmToneCapBean alarmToneCapBean = soundHelper.getAlarmToneCapBean();
        // The request is repeated only when a cached bean exists and reports failure. A null bean
        // skips this, so audioCodecs keeps the intent value.
        if (alarmToneCapBean != null && !alarmToneCapBean.getDataSuccess) {
            // 编码格式，获取资源失败，重新请求
            deviceInfo = intent.getParcelableExtra("settings_ext_device_info");
            camera = (deviceInfo == null) ? null : CameraHub.getInstance().findCamera(deviceInfo.uuid);
            if (camera != null) {
                camera.registerICameraListenerAndConnect(this);
                AppLogger.log("p2p state = " + camera.isConnected());
                // When not connected, connect() is called instead, and the request is sent from
                // receiveUpdateConnectStates once state 2 arrives.
                if (camera.isConnected()) {
                    byte[] bytes = new byte[4];
                    // 请求提示音能力
                    camera.sendIOCtrl(1052, bytes);
                } else {
                    camera.connect();
                }
            }
        }
        AppLogger.log("audioCodecs = " + audioCodecs + ", mFrom = " + from);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. Outside zh-CN the tab bar is hidden, so only the personal
        // recording tab can be reached.
        final boolean isZh = LanguageUtils.isZhCn(this);
        if (!isZh) {
            //不是中文隐藏标准音，选择个性化
            switchTab(false);
        }
        View llTab = findViewById(R.id.ll_1);
        llTab.setVisibility(isZh ? View.VISIBLE : View.GONE);

        if (LanguageUtils.isEnUs(this)) {
            modifyToolBar(R.string.add_voice);
        } else {
            modifyToolBar(R.string.txt_add_voice);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        //停止播放个性化声音
        personalSoundView.stopPlayback();
    }

    @Override
    public void receiveIOCtrlData(final int imsg, final byte[] msg) {
        // 提示音能力应答
        if (imsg == 1053) {
            // 编码格式
            AlarmToneCapBean alarmToneCapBean = new AlarmToneCapBean();
            alarmToneCapBean.receiveIOCtrlData(msg);
            // From here on, chunks are written with the replied codec. The bean is cached in
            // soundHelper, where getIntentData checks it next time.
            audioCodecs = alarmToneCapBean.audioCodecs;
            AppLogger.log("audioCodecs = " + audioCodecs);
            soundHelper.setAlarmToneCapBean(alarmToneCapBean);
        }
    }

    @Override
    public void receiveUpdateConnectStates(final int i) {
        AppLogger.log("receiveUpdateConnectStates ====state ： " + i);
        switch (i) {
            // 已连接
            case 2:
                 // Sends the capability request that getIntentData deferred until the link was up.
                 if (camera != null) {
                    byte[] bytes = new byte[4];
                    camera.sendIOCtrl(1052, bytes);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSettingsInit() {
        hideLoading();
    }

    @Override
    public void onRecordStart() {
        // Without either permission a toast is shown, but the reset steps below still run.
        if (XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            if (XXPermissions.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (audioRecorder != null) {
                    // A recorder is created only from the not-ready state; a paused one resumes
                    // with the same listener; any other state starts nothing.
                    if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                        audioRecorder.createDefaultAudio();
                        if (recordListener != null) {
                            AppLogger.log("recordListener " + recordListener);
                            audioRecorder.startRecord(recordListener);
                        }
                    } else if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE) {
                        if (recordListener != null) {
                            AppLogger.log("recordListener " + recordListener);
                            audioRecorder.startRecord(recordListener);
                        }
                    }
                }
            } else {
                ToastUtils.showToastById(this, R.string.no_storage_permission);
            }
        } else {
            ToastUtils.showToastById(this, R.string.audio_permission_deny);
        }
        // Zeroed so that the first incoming chunk sets startTime again. The previous take is then
        // deleted so appends begin on an empty file, and clearing headerWritten reopens the file
        // for writing.
        startTime = 0;
        recorderTime = 0;
        //开始录制，重置字体颜色
        updateRecordTimeView(R.color.alert_sound_custom_text_color);
        personalSoundView.getWaveView().setVisibility(View.VISIBLE);
        File tempPcmFile = soundHelper.getTempFile(AppGlobals.getGlobalContext());
        if (tempPcmFile.exists()) {
            AppLogger.log("file path = " + tempPcmFile.getAbsolutePath());
            FileUtil.deletePath(tempPcmFile.getPath());
        }
        headerWritten = false;
    }

    @Override
    public void onRecordStop() {
        if (recordPermissionGranted && audioRecorder != null) {
            if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
                audioRecorder.pauseRecord();
            }
        }

        personalSoundView.getWaveView().setVisibility(View.GONE);
        // recorderTime above zero means at least two chunks arrived, so there is a take to
        // finalize.
        if (recorderTime > 0L) {
            onRecordFinished();
        }
    }

    @Override
    protected boolean canFinish() {
        // A finished take (header written) that is not saved blocks the exit and shows the dialog.
        // Otherwise the result is set and the screen may close.
        if (headerWritten && !personalSoundView.isCustomSave()) {
            showExitDialog();
            return false;
        }
        //返回选取声音
        returnCustomSound();
        return true;
    }

    @Override
    protected void initView() {
        initToolBar();
        personalSoundView = findViewById(R.id.custom_view_personal);
        personalSoundView.setRecordAudioListener(this);
        standardVoiceView = findViewById(R.id.custom_view_standard);
        standardVoiceView.setFrom(from);
        personalSoundView.setFrom(from);
        setupBackToolbar();
    }

    /**
     * 初始化导航栏
     */
    private void initToolBar() {
        modifyToolBar(R.string.alarm_sound_custom_set);
        TextView tvTitle = findViewById(R.id.device_name);
        tvTitle.setText("");
    }

    private void setListeners() {
        // Binds the recorder callback before any recording can start; the click handlers below
        // need the views that initView found.
        recordListener = this::postRecordData;
        findViewById(R.id.tv_1).setOnClickListener(this::onStandardTabClick);
        findViewById(R.id.tv_2).setOnClickListener(this::onPersonalTabClick);
        standardVoiceView.getButton().setOnClickListener(this::onSaveButtonClick);
        personalSoundView.getBtnSave().setOnClickListener(this::onPersonalSaveClick);
    }

    private void onStandardTabClick(View v) {
        switchTab(true);
    }

    private void onPersonalTabClick(View v) {
        switchTab(false);
    }

    private void onSaveButtonClick(View v) {
        // Disabled first to stop repeat taps. On success it stays disabled while the screen closes
        // one second later; on failure it is enabled again.
        DeviceNavigator.setButtonEnabledWithAlpha(standardVoiceView.getButton(), false);
        if (standardVoiceView.submitVoice(v.getContext(), true)) {
            ThreadPool.postMainDelayed(this::closeAfterSave, 1000);
            ToastUtil.postToastRes(R.string.alert_sound_custom_save_completed);
        } else {
            DeviceNavigator.setButtonEnabledWithAlpha(standardVoiceView.getButton(), true);
            ToastUtil.postToastRes(R.string.alert_sound_custom_save_failed);
        }
    }

    private void onPersonalSaveClick(View v) {
        if (personalSoundView.saveRecording()) {
            // The result is set before finish so the caller receives ext_custom_set.
            returnCustomSound();
            finish();
            ToastUtil.postToastRes(R.string.alert_sound_custom_save_completed);
        } else {
            ToastUtil.postToastRes(R.string.alert_sound_custom_save_failed);
        }
    }

    private void closeAfterSave() {
        AppLogger.log("finishActivity");
        returnCustomSound();
        finish();
    }

    public void requestStoragePermission() {
        // Requested only when missing. The granted callback does nothing, and onRecordStart checks
        // the permission again before recording.
        if (!XXPermissions.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String noPerMesg = ResourceUtils.getString(com.module.appcommon.R.string.no_permission_to_work_with_screenvideo);
            String permisRestrict = ResourceUtils.getString(com.module.appcommon.R.string.enable_permission_storage);
            new PermissionUtil(this).checkSinglePermissionFirst(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    CustomAlertSoundActivity::onStoragePermissionGranted, noPerMesg, permisRestrict);
        }
    }

    private static void onStoragePermissionGranted() {

    }

    private void switchTab(boolean isStandard) {
        TextView tv1 = findViewById(R.id.tv_1);
        TextView tv2 = findViewById(R.id.tv_2);
        standardVoiceView.setVisibility(isStandard ? View.VISIBLE : View.GONE);
        personalSoundView.setVisibility(isStandard ? View.GONE : View.VISIBLE);
        final int highlight = getResources().getColor(R.color.message_filter_item_text_normal_color);
        final int gray = getResources().getColor(R.color.device_add_type_description_color);
        tv1.setTextColor(isStandard ? highlight : gray);
        tv2.setTextColor(isStandard ? gray : highlight);
        // Leaving the personal tab stops its playback. Entering it asks for storage, because the
        // take is written to a file.
        if (isStandard) {
            personalSoundView.stopPlayback();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * 编码格式 G711A
     * @param data pcm 音频数据
     */
    private void saveG711File(final byte[] data) {
        AppLogger.log("toSaveG711File audioCodecs " + audioCodecs);
        if (audioCodecs == 2 && !headerWritten) {
            File tempPcmfile = soundHelper.getTempFile(AppGlobals.getGlobalContext());
            AppLogger.log("toSaveG711File filePath =" + tempPcmfile.getAbsolutePath());
            // G711A 编码器
            G711A g711a = new G711A();
            // One G711A byte per 16-bit sample, so a 1024-byte chunk gives 512 output bytes. With
            // an odd length such as 1025, the last byte is not encoded.
            byte[] out = new byte[data.length / 2];
            // pcm 转 g711a
            g711a.encode(data, 0, out.length * 2, out);
            FileUtil.appendBytes(tempPcmfile, out);
        }
    }

    private void savePcmFile(final byte[] data) {
        AppLogger.log("toSavePcmFile audioCodecs " + audioCodecs);
        // Appends the raw chunk only for codec 52, and only until the wave header has been
        // written.
        if (audioCodecs == 52 && !headerWritten) {
            File tempPcmfile = soundHelper.getTempFile(AppGlobals.getGlobalContext());
            AppLogger.log("toSavePcmFile filePath =" + tempPcmfile.getAbsolutePath());
            FileUtil.appendBytes(tempPcmfile, data);
        }
    }

    /**
     * 录音的原始数据
     *
     * @param data pcm 音频数据
     */
    private void postRecordData(final byte[] data) {
        // Recorder callbacks hand off to the UI thread, so the counter, views and file appends in
        // onRecordData all run there in arrival order.
        runOnUiThread(() -> onRecordData(data));
    }

    private void onRecordFinished() {
        // A new take counts as unsaved, so canFinish will ask before leaving, and the save button
        // becomes usable.
        personalSoundView.setCustomSave(false);
        personalSoundView.setButtonEnable(true);
        //写入waveFileHeader
        if (!headerWritten) {
            File tempPcmfile = soundHelper.getTempFile(AppGlobals.getGlobalContext());
            if (tempPcmfile.exists()) {
                soundHelper.setWaveFileHeader(tempPcmfile);
            }
            headerWritten = true;
        }
    }

    private void onRecordData(byte[] data) {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        } else {
            long endTime = System.currentTimeMillis();
            long createTime = endTime - startTime;
            // Example: a chunk 3500 ms after the first gives 3 + 1 = 4, which turns the counter
            // red. At 6200 ms it gives 7, which is shown as 6, and the take is finalized.
            recorderTime = (createTime / 1000) + 1;
        }
        AppLogger.log("recorderTime = " + recorderTime);
        personalSoundView.getRecorderTimeText().setText(String.valueOf((recorderTime > 6) ? 6 : recorderTime));
        if (recorderTime >= 4) {
            //录制时间提示时间改为红色
            personalSoundView.getRecorderTimeText().setTextColor(getResources().getColor(R.color.alert_sound_custom_text_time_alert_color));
            //如果录制时间超过6s，停止录制
            if (recorderTime > 6) {
                onRecordFinished();
                // Returns before saving or drawing, so the chunk that passes six seconds and any
                // later ones are dropped.
                return;
            }
        }
        //写入音频文件
        savePcmFile(data);
        updateWaveform(data);
        saveG711File(data);
    }

    private void updateRecordTimeView(@ColorRes int color) {
        personalSoundView.getRecorderTimeText().setText(String.valueOf(recorderTime));
        personalSoundView.getRecorderTimeText().setTextColor(getResources().getColor(color));
    }

    private void updateWaveform(byte[] data) {
        //将byte数据转化为short数据, 由小端序转换
        short[] audioData = new short[data.length / 2];
        ByteBuffer.wrap(data)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(audioData);
        //每隔60个short取一个点更新波形
        for (int i = 0; i < audioData.length; i += 60) {
            personalSoundView.updateWave(audioData[i]);
        }
    }

    private void showExitDialog() {
        // Confirm closes without setting a new result; cancel leaves the screen open.
        new CommonDialogBuilder(this)
                .withCustomLayout()
                .setTitle(R.string.alert_sound_custom_exit)
                .setMessage(getString(R.string.alert_sound_custom_not_save))
                .setPositiveButton(R.string.confirm, this::onExitConfirm)
                .setNegativeButton(getString(R.string.cancel), CustomAlertSoundActivity::onCancelExit)
                .showWithBlackTitle();
    }

    private void onExitConfirm(View v) {
        finish();
    }

    private static void onCancelExit(View v) {}

    /**
     * 返回是否已保存自定义声音
     */
    private void returnCustomSound() {
        Intent data = new Intent();
        // Tells the caller whether the personal view marks a custom sound as saved.
        data.putExtra("ext_custom_set", personalSoundView.isCustomSave());
        setResult(RESULT_OK, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses any running take when the screen loses focus; onStop then releases the recorder.
        if (audioRecorder != null) {
            audioRecorder.pauseRecord();
        }
    }

    /**
     * 申请录音
     * 检测是否有录音权限
     */
    private void requestRecordPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        recordPermissionGranted = true;
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        ToastUtils.showToastById(getBaseContext(), R.string.audio_permission_deny);
                    }
                });
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
