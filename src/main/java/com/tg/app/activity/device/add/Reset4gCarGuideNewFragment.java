package com.tg.app.activity.device.add;

import android.os.Bundle;

/**
 * Adding again a device whose id is known ("wifi_uuid"): reset it, then the host connects to it.
 */
public class Reset4gCarGuideNewFragment extends GuideStepFragment {

    public static Reset4gCarGuideNewFragment newInstance(String uuid) {
        Reset4gCarGuideNewFragment fragment = new Reset4gCarGuideNewFragment();
        Bundle args = new Bundle();
        args.putString("wifi_uuid", uuid);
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
        if (listener != null) {
            listener.onRetryConnect();
        }
    }
}
