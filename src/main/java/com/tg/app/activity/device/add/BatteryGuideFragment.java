package com.tg.app.activity.device.add;

import addflow.AddDeviceFlowListener;

/**
 * Before adding a battery camera: charge it and wake it up, then scan it.
 */
public class BatteryGuideFragment extends GuideStepFragment {

    @Override
    protected int getTitleRes() {
        return com.tg.app.R.string.device_battery;
    }

    @Override
    protected int getContentRes() {
        return com.tg.app.R.string.battery_guide_content;
    }

    /**
     * The host adds this guide without a listener; the host itself is the flow.
     */
    @Override
    protected void onNext() {
        ((AddDeviceFlowListener) requireActivity()).onRescanRequested();
    }
}
