package com.tg.app.activity.device.add;

import android.content.Context;
import android.widget.TextView;

import com.brirolin.module.device.type.doorbell.DoorbellGuideView;
import com.tg.app.R;

/**
 * The guide before adding a camera through its access point: the same steps as the doorbell's
 * (agree, then next; or the reset help) in the camera's own words, refreshed when the screen
 * comes back.
 */
public class NormalApGuideView extends DoorbellGuideView {

    public NormalApGuideView(Context context) {
        super(context);
        ((TextView) findViewById(R.id.tv_device_ap_add_title)).setText(R.string.camera_guide_ap_title);
        ((TextView) findViewById(R.id.tv_device_wifi_add_title)).setText(R.string.camera_guide_wifi_title);
        ((TextView) findViewById(R.id.tv_preparation_before_add_description)).setText(R.string.camera_guide_description);
        ((TextView) findViewById(R.id.tv_device_ap_add_help)).setText(R.string.camera_guide_help);
        ((TextView) findViewById(R.id.cb_listener)).setText(R.string.camera_guide_confirm);
    }

    public void refresh() {
        reinitViews();
    }
}
