/*
 * Shows the player's control bar and forwards each button tap to one registered listener. Which
 * controls are visible depends on three flags: live or playback, whether the PTZ pad is shown, and
 * whether the microphone is allowed. updateMicButton combines these flags with the current screen
 * orientation. showLiveToolbar, showPlaybackToolbar, setPlayback and applyOrientation set the
 * playback flag before anything is recomputed. Speed, resolution, mute and record state are pushed
 * in from outside, and only the speed code is kept here.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.helper.LampViewState;

/**
 * The control bar under the player: play/stop, snapshot, record, screen video, sound on/off (the
 * device's microphone), playback speed, resolution and settings. Live and playback show different
 * sets; in landscape either the sound control or the PTZ controls (the PTZ pad over the player) are
 * offered.
 */
public class CameraPlayerToolbarView extends LinearLayout {

    /**
     * Callbacks for the bar's buttons; the speed and resolution callbacks also receive the tapped
     * view.
     */
    public interface ToolbarViewClickListener {
        void onSnapshotClick();

        void onStopClick();

        void onPlayClick();

        void onSpeedClick(View view);

        void onSettingsClick();

        void onMicClick();

        void onRecordClick();

        void onScreenVideoClick();

        void onCaptureClick(View view);
    }

    /**
     * Stays null until setToolbarViewClickListener is called, and any tap before then is dropped.
     */
    private ToolbarViewClickListener listener;
    private ImageButton playButton;
    private ImageButton stopButton;
    private ImageButton snapshotButton;
    private ImageButton recordButton;
    private ImageButton screenVideoButton;
    private ImageButton micButton;
    private TextView speedView;
    private TextView resolutionView;
    private ImageButton settingsButton;
    private TextView dateLineView;
    /**
     * Holds the raw speed code, not the label shown, and starts at "1" again on reset.
     */
    private String speedDescription = "1";
    /**
     * These three flags are only read together in updateMicButton, which decides whether the mic
     * button shows.
     */
    private boolean microphoneVisible = true;
    private boolean ptzShown;
    private boolean playback;
    private LampViewState deviceUIHelper;
    private DeviceFeature deviceFeature;

    public CameraPlayerToolbarView(Context context) {
        this(context, null);
    }

    public CameraPlayerToolbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflates with attachToRoot true, so the layout's views become children of this bar and
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_camera_player_toolbar, this, true);
        playButton = findViewById(R.id.btn_camera_player_toolbar_play);
        stopButton = findViewById(R.id.btn_camera_player_toolbar_stop);
        snapshotButton = findViewById(R.id.btn_camera_player_toolbar_snapshot);
        recordButton = findViewById(R.id.btn_camera_player_toolbar_record);
        screenVideoButton = findViewById(R.id.btn_camera_player_toolbar_screen_video);
        micButton = findViewById(R.id.btn_camera_player_toolbar_mic);
        speedView = findViewById(R.id.tv_camera_player_toolbar_speed);
        resolutionView = findViewById(R.id.iv_camera_player_toolbar_resolution);
        settingsButton = findViewById(R.id.btn_camera_player_toolbar_settings);
        dateLineView = findViewById(R.id.tv_camera_player_toolbar_date_line);

        // Each handler checks for a listener at tap time, so a listener set later still receives
        // taps.
        playButton.setOnClickListener(v -> { if (listener != null) listener.onPlayClick(); });
        stopButton.setOnClickListener(v -> { if (listener != null) listener.onStopClick(); });
        snapshotButton.setOnClickListener(v -> { if (listener != null) listener.onSnapshotClick(); });
        recordButton.setOnClickListener(v -> { if (listener != null) listener.onRecordClick(); });
        screenVideoButton.setOnClickListener(v -> { if (listener != null) listener.onScreenVideoClick(); });
        micButton.setOnClickListener(v -> { if (listener != null) listener.onMicClick(); });
        speedView.setOnClickListener(v -> { if (listener != null) listener.onSpeedClick(v); });
        // The resolution view reports through onCaptureClick and passes itself along.
        resolutionView.setOnClickListener(v -> { if (listener != null) listener.onCaptureClick(v); });
        settingsButton.setOnClickListener(v -> { if (listener != null) listener.onSettingsClick(); });
    }

    public void setToolbarViewClickListener(ToolbarViewClickListener listener) {
        this.listener = listener;
    }

    public void setDeviceUIHelper(LampViewState deviceUIHelper) {
        this.deviceUIHelper = deviceUIHelper;
    }

    /** A device without PTZ never shows the PTZ controls. */
    public void setDeviceFeature(DeviceFeature deviceFeature) {
        this.deviceFeature = deviceFeature;
    }

    /**
     * Clears the playback flag before showAll, so showAll hides play, stop and the date line and
     * lets the mic rule apply.
     */
    public void showLiveToolbar() {
        playback = false;
        showAll();
        playButton.setVisibility(GONE);
        stopButton.setVisibility(GONE);
        dateLineView.setVisibility(GONE);
    }

    /**
     * Sets the playback flag first, so showAll shows play and stop; the mic stays gone because
     * updateMicButton never shows it during playback.
     */
    public void showPlaybackToolbar() {
        playback = true;
        showAll();
        micButton.setVisibility(GONE);
        setResolutionVisibility(false);
        dateLineView.setVisibility(VISIBLE);
    }

    /**
     * Marks playback and hides the mic, but leaves the other controls as they are; without PTZ it
     * also clears the PTZ flag.
     */
    public void setPlayback(boolean ptzEnabled) {
        playback = true;
        micButton.setVisibility(GONE);
        if (!ptzEnabled) {
            hidePtzControls();
        }
    }

    /**
     * Reads the playback flag, so it must be set before this is called; the live and playback
     * toolbar methods above do so.
     */
    public void showAll() {
        setVisibility(VISIBLE);
        // slides up from where the player view puts it at the start (60dp below its place)
        animate().translationY(0).start();
        playButton.setVisibility(playback ? VISIBLE : GONE);
        stopButton.setVisibility(playback ? VISIBLE : GONE);
        snapshotButton.setVisibility(VISIBLE);
        recordButton.setVisibility(VISIBLE);
        screenVideoButton.setVisibility(VISIBLE);
        updateMicButton();
        settingsButton.setVisibility(VISIBLE);
    }

    public void hideAll() {
        setVisibility(GONE);
    }

    /**
     * Takes the speed label from the first entry of the playback_speeds array rather than building
     * it as setSpeedIcon does, then clears the record highlight and shows the controls again.
     */
    public void reset() {
        speedDescription = "1";
        speedView.setText(getResources().getStringArray(R.array.playback_speeds)[0]);
        recordButton.setSelected(false);
        showAll();
    }

    /**
     * The PTZ pad takes the sound control's place in landscape; in portrait both show, whichever
     * of this and setMicrophoneVisible comes last.
     */
    public void showPtzControls() {
        // With no feature set, PTZ is allowed; only a feature known to lack PTZ blocks it.
        if (deviceFeature != null && !deviceFeature.supportPTZ) {
            return;
        }
        ptzShown = true;
        updateMicButton();
    }

    public void hidePtzControls() {
        ptzShown = false;
        updateMicButton();
    }

    /**
     * Looks only at microphoneVisible and skips the playback and PTZ checks, so the next
     * updateMicButton call can hide the button again.
     */
    public void showSpeakerControl() {
        micButton.setVisibility(microphoneVisible ? VISIBLE : GONE);
    }

    public void setMicrophoneVisible(boolean visible) {
        microphoneVisible = visible;
        updateMicButton();
    }

    /**
     * Reads the orientation from the current configuration, not the value given to
     * applyOrientation. For example, live view with the mic allowed and PTZ shown hides the mic in
     * landscape and shows it in portrait.
     */
    private void updateMicButton() {
        boolean ptzInItsPlace = ptzShown && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        micButton.setVisibility(!playback && microphoneVisible && !ptzInItsPlace ? VISIBLE : GONE);
    }

    public void hideRecordIcon() {
        recordButton.setSelected(false);
    }

    public void setMuteEnable(boolean enable) {
        micButton.setEnabled(enable);
        // A disabled mic button is drawn at 40% opacity.
        micButton.setAlpha(enable ? 1f : 0.4f);
    }

    public void setMuteState(boolean muteOn) {
        micButton.setImageResource(muteOn ? R.drawable.ic_brirolin_global_icon_mute_on_white : R.drawable.ic_brirolin_global_icon_mute_off_white);
    }

    /** The quality's icon, with its word (SD, HD, FHD, UHD) on it. */
    public void setResolutionImageResource(int res) {
        resolutionView.setBackgroundResource(res);
        // The SD icon gets the normal-definition word, FHD gets full high definition, and UHD or
        // WQHD get the UHD word; any other resource, including the HD icon, falls back to high
        // definition.
        int word = res == R.mipmap.icon_camera_player_sd ? R.string.normal_definition
                : res == R.mipmap.icon_camera_player_fhd ? R.string.full_high_definition
                : res == R.mipmap.icon_camera_player_uhd || res == R.mipmap.icon_camera_player_wqhd ? R.string.full_high_definition_uhd
                : R.string.high_definition;
        resolutionView.setText(word);
    }

    /**
     * Shows or hides the resolution view's parent rather than the view itself, so its whole
     * container goes with it.
     */
    public void setResolutionVisibility(boolean visible) {
        ((View) resolutionView.getParent()).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSpeedVisibility(boolean visible) {
        speedView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The speed code ("1", "2", "4", "8") shown as its label, e.g. "2X". */
    public void setSpeedIcon(String speed) {
        // For example, "4" is stored as is for getSpeedDescription and shown as "4X".
        speedDescription = speed;
        speedView.setText(speed + "X");
    }

    public String getSpeedDescription() {
        return speedDescription;
    }

    public void setDateLine(String dateLine) {
        dateLineView.setText(dateLine);
    }

    /**
     * In landscape the bar lays its children out in a row, otherwise in a column; the mic rule is
     * then recomputed with the new playback flag.
     */
    public void applyOrientation(int orientation, boolean isPlayback) {
        playback = isPlayback;
        setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? HORIZONTAL : VERTICAL);
        updateMicButton();
    }
}
