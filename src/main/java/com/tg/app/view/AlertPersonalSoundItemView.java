/*
 * Provides a panel for recording a personal alert sound, playing the recording back and saving it.
 * Recording events reach whatever listener the caller sets through setRecordAudioListener.
 * Playback reads a shared temporary file from AlarmToneHelper. saveRecording copies that file's
 * bytes into the SoundHelper directory under a generated name and registers the name. setFrom must
 * be called before saveRecording, because soundHelper stays null until it is. The player is
 * released when the view leaves the window.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaldefen.view.RecordAudioView;
import com.zaldefen.view.WaveView;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.R;
import com.tg.app.helper.AlarmToneHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.SoundPlayer;
import com.tg.data.helper.SoundHelper;

import com.tg.app.LampModuleHelper;
import java.io.File;

public class AlertPersonalSoundItemView extends ConstraintLayout {
    private Button saveButton;

    /**
     * Changes both the play and save buttons together, with an alpha change that shows the state.
     */
    public void setButtonEnable(boolean v) {
        DeviceNavigator.setButtonEnabledWithAlpha(playButton, v);
        DeviceNavigator.setButtonEnabledWithAlpha(saveButton,v);
    }

    /**
     * Set to true only after saveRecording succeeds, so the caller can tell that a recording was
     * stored.
     */
    private boolean customSave = false;
    private TextView timeText;
    private WaveView waveView;
    private RecordAudioView recordView;
    private SoundHelper soundHelper;


    private Button playButton;
    private final SoundPlayer player = new SoundPlayer();
    private String from;

    public AlertPersonalSoundItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Does nothing when no recording has been written to the temporary file yet.
     */
    private void onPlayClick(View v) {
        File file = getTempFile();
        if (file.exists()) {
            playFile(file.getAbsolutePath());
        }
    }

    public void setFrom(String from) {
        this.from = from;
        // Picks the SoundHelper that matches the caller's source; every save goes into that
        // helper's directory.
        this.soundHelper = LampModuleHelper.soundHelperFor(from);
    }

    /**
     * Returns false without writing anything when the temporary file is empty or unreadable, or
     * when no description can be produced.
     */
    public boolean saveRecording() {
        byte[] data = FileUtil.readFileBytes(getTempFile());
        if (data == null || data.length <= 0) {
            return false;
        }
        String describe = getNextPersonalFileDescription();
        if (StringUtil.isEmpty(describe)) {
            return false;
        }
        long timestamp = System.currentTimeMillis();
        AppLogger.d("description = " + describe);
        // For example, timestamp 123456 and description "Rec 2" give "123456_1_Rec 2"; the file on
        // disk gets ".wav" appended, while addFile receives the name without the extension.
        String path = timestamp + "_1_" + describe;
        String filePath = soundHelper.getDirectory() + File.separator + path + ".wav";
        File file = new File(filePath);
        // Any existing file is deleted first, because appendBytes would otherwise add the data to
        // the end of the old content.
        if (file.exists()) {
            FileUtil.deletePath(file.getAbsolutePath());
        }
        FileUtil.appendBytes(file, data);
        setCustomSave(true);
        soundHelper.addFile(path);
        return true;
    }

    public AlertPersonalSoundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlertPersonalSoundItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private String getNextPersonalFileDescription() {
        // The localized personal-recording label is the base from which the helper builds the next
        // description.
        return soundHelper.getNextPersonalFileDescription(ResourceUtils.getString(R.string.txt_personal_recording));
    }

    private File getTempFile() {
        return AlarmToneHelper.getInstance().getTempFile(AppGlobals.getGlobalContext());
    }

    private void setPlayClickListener() {
        playButton.setOnClickListener(this::onPlayClick);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout, so the lookups below search this
        // view's children.
        View view = inflater.inflate(R.layout.activity_custom_alert_sound_personal, this);
        recordView = view.findViewById(R.id.btn_alert_sound_custom_speaking);
        recordView.setLongClickRecord(true);
        waveView = view.findViewById(R.id.camera_live_waveview);
        timeText = view.findViewById(R.id.tv_alert_sound_custom_time);
        playButton = view.findViewById(R.id.btn_alert_sound_custom_play);
        saveButton=view.findViewById(R.id.btn_alert_sound_custom_save);
        // Both buttons start disabled, and the caller enables them once a recording exists.
        setButtonEnable(false);
        setPlayClickListener();
    }

    private void playFile(String filePath) {
        player.playFile(filePath);
    }

    public void stopPlayback() {
        this.player.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing the player on detach stops any playback that is still running after the view
        // leaves the screen.
        stopPlayback();
    }

    public Button getBtnSave() {
        return saveButton;
    }

    public TextView getRecorderTimeText() {
        return timeText;
    }

    public WaveView getWaveView() {
        return waveView;
    }

    public void updateWave(short db) {
        // Each amplitude sample is appended to the wave display as it arrives.
        waveView.addAmplitude(db);
    }

    public void setCustomSave(boolean customSave) {
        this.customSave = customSave;
    }

    public boolean isCustomSave() {
        return customSave;
    }

    public void setRecordAudioListener(RecordAudioView.RecordAudioListener listener) {
        this.recordView.setRecordAudioListener(listener);
    }
}
