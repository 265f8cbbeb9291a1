/*
 * Panel that lists bell reminders, with an add label and a light switch. The list view's adapter
 * shares the bells list, so setList replaces its contents in place and then notifies the adapter.
 * The ConnectionCallback given to setOnClickListener is only stored in a public field for other
 * code to read.
 */
package com.tg.lamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.network.ConnectionCallback;
import com.zaldefen.view.SettingItemSwitchView;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.lamp.R;
import com.tg.lamp.helper.BellAdapter;

import java.util.ArrayList;
import java.util.List;

public class LampSittingView extends LinearLayout {
    public ConnectionCallback clickListener;
    public TextView addTextView;
    public ListView settingsList;
    public SettingItemSwitchView wifiLightSwitch;
    private LinearLayout contentLayout;
    /**
     * Must remain the same list object, because the adapter holds this reference; it is cleared
     * and refilled, never reassigned.
     */
    private final List<DeviceBellBean> bells = new ArrayList<>();
    private BellAdapter bellAdapter;

    public LampSittingView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.lamp_sitting, this, true);
        this.contentLayout = view.findViewById(R.id.ll_layout);
        this.addTextView = view.findViewById(R.id.tv_add);
        this.wifiLightSwitch = view.findViewById(R.id.lamp_wifi_light_state);

        bellAdapter = new BellAdapter(bells, context);
        // Looked up on this view itself. Since the layout was inflated with attachToRoot true, the
        // returned view is this same layout.
        settingsList = findViewById(R.id.settings_list);
        settingsList.setAdapter(bellAdapter);

    }

    public void setList(List<DeviceBellBean> list) {
        // The argument must be non-null. Passing this view's own bells list would clear it first
        // and leave it empty.
        this.bells.clear();
        this.bells.addAll(list);

        bellAdapter.notifyDataSetChanged();
    }

    public DeviceBellBean getBell(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if (position < bells.size() && position >= 0) {
            return bells.get(position);
        }
        return null;
    }

    public LampSittingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LampSittingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type, so it only stores the
     * callback and registers no click handling on this view.
     */
    public void setOnClickListener(ConnectionCallback callback) {
        this.clickListener = callback;
    }

    public void setContentVisible(boolean b) {
        this.contentLayout.setVisibility(b ? VISIBLE : GONE);
    }
}
