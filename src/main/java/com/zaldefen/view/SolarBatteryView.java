/*
 * Shows a battery icon and a recording-status label inflated from solar_battery. Callers feed in
 * state through setBatteryInfo and setRecordType. Each stores its values and then calls
 * refreshViews, which redraws the icon through BatteryIconHelper and picks the label from
 * recordType and recordSubType. Both setters redraw from the shared fields, so the call order only
 * decides which values are present at each redraw.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import app.status.BatteryIconHelper;
import com.module.commonui.R;

public class SolarBatteryView extends LinearLayout {

    private ImageView batteryView;
    private TextView textView;
    private int batteryLevel = 0;
    private int solarLevel = 0;
    private int recordType = 0;
    private int recordSubType = 0;

    private View lineView;

    public SolarBatteryView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.solar_battery, this, true);
        this.batteryView = view.findViewById(R.id.iv_battery);
        this.textView = view.findViewById(R.id.tv_text);
        this.lineView = view.findViewById(R.id.view_line);
    }

    /**
     * Label mapping: type 3 with sub-type 0, or type 2, gives txt_recording_full. Type 3 with any
     * other sub-type, or type 1, gives txt_event_recording. Any other type, including the initial
     * 0, leaves the label as it was.
     */
    private void refreshViews() {
        BatteryIconHelper.setBatteryIcon(batteryView, batteryLevel, solarLevel, false);
        if (recordType == 3) {
            if (recordSubType == 0) {
                textView.setText(R.string.txt_recording_full);
            } else {
                textView.setText(R.string.txt_event_recording);
            }
        } else if (recordType == 1) {
            textView.setText(R.string.txt_event_recording);
        } else if (recordType == 2) {
            textView.setText(R.string.txt_recording_full);
        }
    }

    public void setRecordType(int type) {
        this.recordType = type;
        refreshViews();
    }

    public void setBatteryInfo(int solar, int batteryLevel, int recordSubType) {
        // The row is hidden only when both values are -1, and then the stored fields are left
        // untouched; solar -1 with level 40 still shows the row and stores the info.
        if (solar == -1 && batteryLevel == -1) {
            setVisibility(GONE);
            return;
        }
        // Shows the row again after an earlier -1/-1 call hid it.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        this.batteryLevel = batteryLevel;
        this.solarLevel = solar;
        this.recordSubType = recordSubType;
        refreshViews();
    }

    public SolarBatteryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolarBatteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setImageResource(@DrawableRes int id) {
        // Bypasses refreshViews, so the next setBatteryInfo or setRecordType call replaces this
        // image.
        batteryView.setImageResource(id);
    }

    public void setText(String text) {
        // Bypasses refreshViews; the next redraw with a known record type replaces this text.
        textView.setText(text);
    }
}
