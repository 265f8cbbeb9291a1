package com.tg.app;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.tg.app.widget.PtzControlView;
import com.tg.lamp.view.PtzDirectionView;
import com.tg.lamp.view.SpeakingView;
import com.zaldefen.view.PtzView;

/**
 * The lamp page's PTZ row: the PTZ control beside the talk button. Mode 0 is a left/right pair,
 * 1 an up/down pair, 2 the full four-way pad.
 */
public class PtzViewEx extends LinearLayout {

    private final PtzView ptzControlView;
    private final SpeakingView speakingView;

    public PtzViewEx(Context context, int mode) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        ptzControlView = mode == 2 ? new PtzControlView(context) : new PtzDirectionView(context, mode);
        speakingView = new SpeakingView(context, 1);
        addView(ptzControlView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(speakingView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public PtzView getPtzControlView() {
        return ptzControlView;
    }

    public SpeakingView getSpeakingView() {
        return speakingView;
    }
}
