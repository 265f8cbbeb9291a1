/*
 * Guide page for resetting a 4G or car device; Next removes this page from its manager and then
 * asks the listener for a rescan.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;

/**
 * Shown over a failed 4G or car add: reset the device, then scan it again.
 */
public class Reset4gCarGuideFragment extends GuideStepFragment {

    /**
     * Stores the add type under EXT_ADD_DEVICE_TYPE in the arguments.
     */
    public static Reset4gCarGuideFragment newInstance(int addType) {
        Reset4gCarGuideFragment fragment = new Reset4gCarGuideFragment();
        Bundle args = new Bundle();
        args.putInt(AddFragmentTabActivity.EXT_ADD_DEVICE_TYPE, addType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleRes() {
        return com.tg.app.R.string.device_reset;
    }

    @Override
    protected int getContentRes() {
        return com.tg.app.R.string.reset_guide_content;
    }

    @Override
    protected void onNext() {
        // commitAllowingStateLoss lets the removal go through even after the host saved its state,
        // where commit would throw; the removal is queued before the rescan is requested.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (listener != null) {
            listener.onRescanRequested();
        }
    }
}
