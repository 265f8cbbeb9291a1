package com.tg.app.activity.device.add;

import android.os.Bundle;

/**
 * Before adding a 4G, car or searched device: power it on with its SIM card in, then scan.
 */
public class Add4gCarGuideFragment extends GuideStepFragment {

    public static Add4gCarGuideFragment newInstance(int addType) {
        Add4gCarGuideFragment fragment = new Add4gCarGuideFragment();
        Bundle args = new Bundle();
        args.putInt(AddFragmentTabActivity.EXT_ADD_DEVICE_TYPE, addType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleRes() {
        return com.tg.app.R.string.avtivate_4g_banner_title;
    }

    @Override
    protected int getContentRes() {
        return com.tg.app.R.string.device_add_qrcode_turn_on_power;
    }

    @Override
    protected void onNext() {
        if (listener != null) {
            listener.onRescanRequested();
        }
    }
}
