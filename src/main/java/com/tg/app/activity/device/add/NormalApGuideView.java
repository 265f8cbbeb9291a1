package com.tg.app.activity.device.add;

import android.content.Context;

import com.brirolin.module.device.type.doorbell.DoorbellGuideView;

/**
 * The guide before adding a camera through its access point: the same steps as the doorbell's
 * (agree, then next; or the reset help), refreshed when the screen comes back.
 */
public class NormalApGuideView extends DoorbellGuideView {

    public NormalApGuideView(Context context) {
        super(context);
    }

    public void refresh() {
        reinitViews();
    }
}
