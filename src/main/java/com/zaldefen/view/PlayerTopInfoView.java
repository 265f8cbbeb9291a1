/*
 * Builds a single horizontal row of small white texts and icons in code. Each helper adds its view
 * as it creates it, so the constructor's order is the left-to-right order. Callers fill the row
 * through the setters or through the speed, signal and recording views it hands out.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.status.BatteryIconHelper;

/**
 * The line over the live video: a recording dot, the time or device id, the frame rate, the
 * speed, the signal and the battery.
 */
public class PlayerTopInfoView extends LinearLayout {
    private final View recording;
    private final TextView timeView;
    private final TextView frameRateView;
    private final TextView speedView;
    private final TextView signalView;
    private final ImageView batteryIcon;
    private final TextView batteryText;

    public PlayerTopInfoView(Context context) {
        this(context, null);
    }

    public PlayerTopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(6);
        // 6dp at the sides and half that above and below: at density 2, 12 px and 6 px.
        setPadding(pad, pad / 2, pad, pad / 2);
        recording = new View(context);
        recording.setBackgroundColor(Color.RED);
        // An 8dp red square, hidden until a caller shows it through getRecording.
        recording.setVisibility(GONE);
        addView(recording, new LayoutParams(dp(8), dp(8)));
        timeView = text(context);
        frameRateView = text(context);
        speedView = text(context);
        signalView = text(context);
        batteryIcon = new ImageView(context);
        addView(batteryIcon, new LayoutParams(dp(18), dp(18)));
        batteryText = text(context);
    }

    /**
     * Creates an 11sp white text with 4dp on each side and adds it to the row at once.
     */
    private TextView text(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setPadding(dp(4), 0, dp(4), 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** bold marks the device's own id rather than a time or a note. */
    public void setTimeText(String text, boolean bold) {
        timeView.setText(text);
        timeView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setUuidText(String uuid, boolean bold) {
        // The device id shares the time's text view, so it replaces any time that was shown.
        setTimeText(uuid, bold);
    }

    public void setFrameRate(String text) {
        frameRateView.setText(text);
    }

    public TextView getSpeedView() {
        return speedView;
    }

    public TextView getSignalView() {
        return signalView;
    }

    public View getRecording() {
        return recording;
    }

    public void setBatteryVisible(boolean visible) {
        // The icon and the percentage hide and show together.
        batteryIcon.setVisibility(visible ? VISIBLE : GONE);
        batteryText.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The battery's level in percent; chargeMode 1 while it charges. */
    public void updateBattery(int level, int chargeMode) {
        // Passes chargeMode and level on to BatteryIconHelper for the icon.
        BatteryIconHelper.setBatteryIcon(batteryIcon, chargeMode, level, false);
        // A negative level leaves the text empty, while 57 shows "57%" and 0 still shows "0%".
        batteryText.setText(level >= 0 ? level + "%" : "");
    }
}
