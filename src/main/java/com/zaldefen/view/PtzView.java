package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * Base of the pan/tilt controls. A control reports a tap on a direction as a short command, a
 * hold as a long command that lasts until the stop command. Directions: 1 up, 2 down, 3 left,
 * 6 right.
 */
public class PtzView extends RelativeLayout {
    public static final int CMD_UP = 1;
    public static final int CMD_DOWN = 2;
    public static final int CMD_LEFT = 3;
    public static final int CMD_RIGHT = 6;

    /**
     * The command names of a listener come in pairs (onLongCmd or onPtzStart, onShortCmd or
     * onPtzEnd/onPtzRelease, onStopCmd or onPtzStop): each one hands on to the other, so a listener
     * implements one name of each pair.
     */
    public interface OnPtzControlTouchListener {
        default void onLongCmd(int cmd) {
            onPtzStart(cmd);
        }

        default void onShortCmd(int cmd) {
            onPtzEnd(cmd);
        }

        default void onStopCmd() {
            onPtzStop();
        }

        default void onPtzStart(int direction) {
            onLongCmd(direction);
        }

        default void onPtzEnd(int direction) {
            onShortCmd(direction);
        }

        default void onPtzRelease(int direction) {
            onShortCmd(direction);
        }

        default void onPtzStop() {
            onStopCmd();
        }
    }

    /** The player views' name for the same listener. */
    public interface PtzControlTouchListener extends OnPtzControlTouchListener {
    }

    /** The preset dialog's name for the same listener. */
    public interface OnPtzTouchListener extends OnPtzControlTouchListener {
    }

    protected OnPtzControlTouchListener listener;
    protected boolean landscape;
    /** A long command is running. */
    protected boolean cmdActive;
    /** The running long command, -1 for none. */
    protected int longCmd = -1;
    /** Set by the player: whether the video is buffering while commands are sent. */
    protected boolean sendPTZCmd;
    protected ImageView arrowFirst;
    protected ImageView arrowSecond;
    protected ImageView arrowFirstVertical;
    protected ImageView arrowSecondVertical;

    public PtzView(Context context) {
        super(context);
    }

    public PtzView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PtzView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPtzControlTouchListener(OnPtzControlTouchListener listener) {
        this.listener = listener;
    }

    /** The control's picture (the pad's states differ by image). */
    public void setImageView(int resId) {
        setBackgroundResource(resId);
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setSendPTZCmd(boolean sendPTZCmd) {
        this.sendPTZCmd = sendPTZCmd;
    }
}
