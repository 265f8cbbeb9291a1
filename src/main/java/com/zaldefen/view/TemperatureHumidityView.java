package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import util2.TemperatureUtils;

/**
 * One alarm threshold of the temperature and humidity settings: a switch that turns the alarm
 * on, and the threshold below it (in °C or °F once setCentigrade was called, in % otherwise),
 * which can be tapped to change while the alarm is on. A temperature shown in one unit is
 * converted when the other unit is set. A humidity row (the layout's
 * {@code humidity}) stays in %; {@code text_name} names the row on its switch.
 */
public class TemperatureHumidityView extends LinearLayout {
    private final Switch alarmSwitch;
    private final RelativeLayout valueLayout;
    private final TextView valueView;
    private String unit = "%";
    private final boolean humidity;
    private int degrees;

    public TemperatureHumidityView(Context context) {
        this(context, null);
    }

    public TemperatureHumidityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        alarmSwitch = new Switch(context);
        alarmSwitch.setPadding(pad, pad / 2, pad, pad / 2);
        addView(alarmSwitch, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        valueLayout = new RelativeLayout(context);
        valueLayout.setPadding(pad, pad / 2, pad, pad / 2);
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        valueLayout.addView(valueView, params);
        valueLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(valueLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setSwitch(false);
        TypedArray arr = context.obtainStyledAttributes(attrs, com.tg.app.R.styleable.TemperatureHumidityView);
        alarmSwitch.setText(arr.getString(com.tg.app.R.styleable.TemperatureHumidityView_text_name));
        humidity = arr.getBoolean(com.tg.app.R.styleable.TemperatureHumidityView_humidity, false);
        arr.recycle();
    }

    public void setCentigrade(boolean centigrade) {
        String to = humidity ? "%" : centigrade ? "°C" : "°F";
        if (unit.equals("°F") && to.equals("°C")) {
            degrees = (int) Math.round(TemperatureUtils.fahrenheitToCelsius(degrees));
        } else if (unit.equals("°C") && to.equals("°F")) {
            degrees = (int) Math.round(TemperatureUtils.celsiusToFahrenheit(degrees));
        }
        unit = to;
        setTemperatureHumidity(degrees);
    }

    public void setTemperatureHumidity(int value) {
        degrees = value;
        valueView.setText(value + unit);
    }

    /** A text in place of the value (the alarm is off). */
    public void setTemperatureHumidity(String text) {
        valueView.setText(text);
    }

    public int getDegrees() {
        return degrees;
    }

    public String getStrTemperatureHumidity() {
        return valueView.getText().toString();
    }

    public void setChecked(boolean checked) {
        alarmSwitch.setChecked(checked);
        setSwitch(checked);
    }

    public boolean isSwitchChecked() {
        return alarmSwitch.isChecked();
    }

    /** The threshold row follows the switch: dimmed while the alarm is off. */
    public void setSwitch(boolean on) {
        valueLayout.setAlpha(on ? 1f : 0.4f);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        alarmSwitch.setOnCheckedChangeListener(listener);
    }

    public void setRelativeLayoutClickListener(View.OnClickListener listener) {
        valueLayout.setOnClickListener(listener);
    }
}
