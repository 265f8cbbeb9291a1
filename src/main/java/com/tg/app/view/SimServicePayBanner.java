package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.tg.app.R;
import com.tg.data.bean.DeviceItem;
import com.welveto.custom.base.AiSeviceInfo;

/**
 * Banner over the player of a 4G device with a SIM card: it tells that the SIM's data service
 * has expired or is about to, and stays hidden while the service runs.
 */
public class SimServicePayBanner extends AppCompatTextView {

    public SimServicePayBanner(Context context) {
        this(context, null);
    }

    public SimServicePayBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCCFFAA00);
        setTextColor(0xFF333333);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void bind(DeviceItem deviceItem) {
        AiSeviceInfo simService = deviceItem == null ? null : deviceItem.getSimServerData();
        if (simService == null || simService.isExpireing() || simService.about_to_expire) {
            setText(R.string.sim_service_expired);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
