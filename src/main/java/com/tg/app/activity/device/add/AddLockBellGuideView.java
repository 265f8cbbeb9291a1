package com.tg.app.activity.device.add;

import android.content.Context;

import com.brirolin.module.device.type.doorbell.DoorbellGuideView;

/**
 * The guide before adding a lock bell through its access point: agree, then next; or the reset
 * help.
 */
public class AddLockBellGuideView extends DoorbellGuideView {

    public AddLockBellGuideView(Context context) {
        super(context);
    }
}
