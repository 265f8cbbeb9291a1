/*
 * Lamp light control panel with on/off, delayed-close and AI switches, plus a brightness bar. Each
 * switch click goes through the ConnectionCallback: when connected, the callback receives that
 * switch; when disconnected, its checked state is flipped back. With no callback set, a click does
 * nothing here. updateState pushes device state into all widgets at once. The light label is
 * rebuilt whenever the switch state or brightness changes.
 */
package com.tg.lamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.network.ConnectionCallback;
import com.zaldefen.view.SettingItemSwitchView;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.lamp.R;
import com.widget.RangeSeekBar;
import com.widget.OnRangeChangedListener;

public class LampWifiView extends LinearLayout {
    /**
     * Supplies the connection check and receives switch clicks; it is set through
     * setOnClickListener and may be null.
     */
    private ConnectionCallback connectionListener;
    private SettingItemSwitchView lightSwitch;
    private SettingItemSwitchView delayCloseSwitch;
    private SettingItemSwitchView aiSwitch;
    private RangeSeekBar brightnessBar;
    private RelativeLayout seekBarBackground;

    public LampWifiView(Context context) {
        super(context);
        initView(context);
    }

    private void onLightSwitchClick(View v) {
        if (connectionListener != null) {
            if (connectionListener.isConnected()) {
                // The callback runs before the brightness area and label are refreshed, so it sees
                // the switch's current checked state. The area is then shown only while the light
                // is checked.
                connectionListener.onClick(lightSwitch);
                seekBarBackground.setVisibility(lightSwitch.isChecked() ? VISIBLE : GONE);
                updateLightText();
            } else {
                // not connected: undo the toggle
                lightSwitch.setChecked(!lightSwitch.isChecked());
            }
        }
    }


    private void onDelayCloseClick(View v) {
        if (connectionListener != null) {
            if (connectionListener.isConnected()) {
                connectionListener.onClick(delayCloseSwitch);
            } else {
                // Same rollback as the light switch; the delayed-close switch has no dependent
                // views to refresh.
                delayCloseSwitch.setChecked(!delayCloseSwitch.isChecked());
            }
        }
    }

    private void onAiClick(View v) {
        if (connectionListener != null) {
            if (connectionListener.isConnected()) {
                connectionListener.onClick(aiSwitch);
            } else {
                aiSwitch.setChecked(!aiSwitch.isChecked());
            }
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.lamp_wifi_light, this, true);
        this.lightSwitch = view.findViewById(R.id.lamp_wifi_light_state);
        this.brightnessBar = view.findViewById(R.id.sb_single);
        this.delayCloseSwitch = view.findViewById(R.id.lamp_wifi_light_delay_close);
        this.aiSwitch = view.findViewById(R.id.lamp_wifi_light_ai);
        this.seekBarBackground = view.findViewById(R.id.rl_sb_single_bkg);

        // Each switch has its own handler, so the click passes the matching switch to the
        // callback.
        lightSwitch.setOnClickListener(this::onLightSwitchClick);
        delayCloseSwitch.setOnClickListener(this::onDelayCloseClick);
        aiSwitch.setOnClickListener(this::onAiClick);
    }

    /**
     * The label shows the new percentage only while the light switch is checked; otherwise it
     * keeps the closed text.
     */
    public void setProgress(int progress) {
        this.brightnessBar.setProgress(progress);
        updateLightText();
    }

    public void updateState(boolean lightState, boolean aiState, boolean delayCloseState, int progress) {
        // Sets every switch and the bar directly, without going through the connection check used
        // for clicks.
        this.lightSwitch.setChecked(lightState);
        this.delayCloseSwitch.setChecked(delayCloseState);
        this.aiSwitch.setChecked(aiState);
        this.brightnessBar.setProgress(progress);
        // Mirrors the click path by showing brightness controls only when the light is on.
        this.seekBarBackground.setVisibility(lightState ? VISIBLE : GONE);
        updateLightText();
    }

    public boolean getSwitchState(int id) {
        // Maps a view id to the matching switch state; any other id returns false.
        if (id == lightSwitch.getId()) {
            return lightSwitch.isChecked();
        } else if (id == delayCloseSwitch.getId()) {
            return delayCloseSwitch.isChecked();
        } else if (id == aiSwitch.getId()) {
            return aiSwitch.isChecked();
        }
        return false;
    }

    public void updateLightText() {
        // Builds the light text followed by a bracketed part. For example, with the light on and
        // brightness 45, the bracket holds "45%"; with the light off, it holds the closed-mode
        // text.
        String text = ResourceUtils.getString(R.string.txt_light) + "(";
        if (lightSwitch.isChecked()) {
            text += getProgress();
            text += "%";
        } else {
            text += ResourceUtils.getString(R.string.text_mode_close);
        }
        text += ")";
        lightSwitch.setText(text);
    }

    public LampWifiView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LampWifiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public int getProgress() {
        // Reads the left thumb and truncates the float progress to int.
        return (int) this.brightnessBar.getLeftSeekBar().getProgress();
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type, so it only stores the
     * callback; clicks reach it through the switch handlers.
     */
    public void setOnClickListener(ConnectionCallback callback) {
        this.connectionListener = callback;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener onRangeChangedListener) {
        this.brightnessBar.setOnRangeChangedListener(onRangeChangedListener);
    }

    /**
     * Lets the callback tell which switch it was given by comparing view ids.
     */
    public boolean isDelayCloseId(int id) {
        return id == delayCloseSwitch.getId();
    }


    public boolean isAiOn() {
        return aiSwitch.isChecked();
    }

    public boolean isLightOn() {
        return lightSwitch.isChecked();
    }

    public boolean isDelayCloseOn() {
        return delayCloseSwitch.isChecked();
    }

    public boolean isAiId(int id) {
        return id == aiSwitch.getId();
    }

    public boolean isLightId(int id) {
        return id == lightSwitch.getId();
    }
}
