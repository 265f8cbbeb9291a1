package com.tg.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.zaldefen.view.PtzView;

/**
 * The round four-way PTZ pad of the live view. Pressing a side starts moving the camera that way
 * (up, down, left, right by the side nearest the finger); lifting the finger stops it.
 */
public class PtzControlView extends PtzView {

    public PtzControlView(Context context) {
        super(context);
    }

    public PtzControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PtzControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longCmd = directionAt(event.getX(), event.getY());
                cmdActive = true;
                if (listener != null) {
                    listener.onLongCmd(longCmd);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (cmdActive && listener != null) {
                    listener.onStopCmd();
                }
                cmdActive = false;
                longCmd = -1;
                return true;
            default:
                return true;
        }
    }

    /** The side of the pad nearest to a point: the larger offset from the centre decides. */
    private int directionAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0 ? CMD_LEFT : CMD_RIGHT;
        }
        return dy < 0 ? CMD_UP : CMD_DOWN;
    }
}
