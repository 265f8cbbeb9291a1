/*
 * Reuses the passive-device host page for a lamp. It overrides only the fragment the host adds,
 * giving it the device and the shared count of event days.
 */
package com.tg.app;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tg.app.activity.PassiveDeviceActivity;
import com.tg.app.fragment.VideoBaseFragment;
import com.tg.app.helper.LampVideoTabFragment;
import com.tg.data.bean.DeviceItem;

/**
 * The study records of a lamp: one day's events with their videos, shown by LampVideoTabFragment.
 */
public class LampTabActivity extends PassiveDeviceActivity {

    public static void openLampDetail(Context context, DeviceItem item) {
        open(context, LampTabActivity.class, item);
    }

    @Override
    protected Fragment createFragment(DeviceItem item) {
        LampVideoTabFragment fragment = new LampVideoTabFragment();
        // createArguments carries the device and DAYS_OF_EVENTS, which is 7, to the fragment.
        fragment.setArguments(VideoBaseFragment.createArguments(item, DAYS_OF_EVENTS));
        return fragment;
    }
}
