package com.tg.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.zaldefen.view.PtzView;

/**
 * The round pan/tilt pad: the side of the pad that is touched gives the direction. A tap sends a
 * short command; holding past the long-press time starts a long command, which follows the finger
 * to another side and stops when it lifts. The middle of the pad sends nothing.
 */
public class PtzControlView extends PtzView {
    private static final float DEAD_ZONE = 0.25f;
    private int downCmd = -1;
    private final Runnable startLong = this::startLongCmd;

    public PtzControlView(Context context) {
        super(context);
    }

    public PtzControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PtzControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The direction of a point of the pad, -1 in the middle. */
    int directionAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (Math.hypot(dx, dy) < radius * DEAD_ZONE) {
            return -1;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0 ? CMD_LEFT : CMD_RIGHT;
        }
        return dy < 0 ? CMD_UP : CMD_DOWN;
    }

    private void startLongCmd() {
        if (listener != null && downCmd != -1) {
            cmdActive = true;
            longCmd = downCmd;
            listener.onLongCmd(longCmd);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downCmd = directionAt(event.getX(), event.getY());
                cmdActive = false;
                longCmd = -1;
                postDelayed(startLong, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                int cmd = directionAt(event.getX(), event.getY());
                if (cmdActive && cmd != -1 && cmd != longCmd && listener != null) {
                    listener.onStopCmd();
                    longCmd = cmd;
                    listener.onLongCmd(cmd);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startLong);
                if (listener != null) {
                    if (cmdActive) {
                        listener.onStopCmd();
                    } else if (downCmd != -1 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        listener.onShortCmd(downCmd);
                    }
                }
                cmdActive = false;
                longCmd = -1;
                downCmd = -1;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
