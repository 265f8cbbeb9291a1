/*
 * Playback progress bar for a lamp video player, with play/pause and full-screen buttons. setRange
 * maps an absolute time span onto the seek bar as 0 to its length in milliseconds, padded and
 * rounded to 5 second steps. setProgress then places absolute timestamps relative to the stored
 * start. While the caller marks a drag in progress, progress updates are ignored so they do not
 * move the thumb under the user's finger.
 */
package com.tg.lamp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.DateUtils;
import com.tg.appcommon.android.AppLogger;
import com.tg.lamp.R;
import com.widget.RangeSeekBar;
import com.widget.OnRangeChangedListener;

public class LampPlayerProgressView extends LinearLayout {
    private RangeSeekBar seekBar;
    private ImageButton playPauseButton;
    private ImageButton fullScreenButton;
    /**
     * Set by the owner around drag gestures; while it is true, setProgress leaves the bar
     * unchanged.
     */
    private boolean trackingTouch = false;
    private long startTs;
    private boolean paused = false;
    private long endTs;

    public LampPlayerProgressView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.lamp_player_progress, this, true);
        this.playPauseButton = view.findViewById(R.id.lamp_play_pause);
        this.fullScreenButton = view.findViewById(R.id.btn_lamp_player_screen);
        this.seekBar = view.findViewById(R.id.lamp_sb_single);
    }

    public void setPause(boolean pause) {
        this.paused = pause;
        this.playPauseButton.setImageResource(pause ? R.drawable.ic_brirolin_global_icon_play_resume_white : R.drawable.ic_brirolin_global_icon_play_pause_white);
    }

    public void setProgress(long times) {
        AppLogger.d("LampVideoTabFragment", "isTrackingTouch  = " + trackingTouch + ", times = " + times);
        if (!trackingTouch) {
            // Offset from the padded start. A timestamp earlier than startTs is clamped to 0
            // rather than passed to the bar as a negative value.
            long lightIntensity = times - this.startTs;
            AppLogger.d("LampVideoTabFragment", "lightIntensity = " + lightIntensity + ", times = " + times);
            if (lightIntensity < 0) {
                lightIntensity = 0;
            }
            seekBar.setProgress(lightIntensity);
        }
    }

    public void setRange(long start, long end) {
        // Moves the start 5 seconds earlier before DateUtils rounds it.
        long l = start - 5000;
        startTs = DateUtils.floorToFiveSecondsMillis(l);

        endTs = end;
        long mod = (end - startTs) % 5000;

        // round the end up to a whole number of 5 second steps
        if (mod > 0) {
            // Example: with startTs 10,000 and end 27,000, the span is 17,000 and mod is 2,000.
            // That gives 3 whole steps, so endTs becomes 10,000 + 4 * 5,000 = 30,000 and the bar
            // range is 0 to 20,000.
            long numbersFiveSeconds = (end - startTs) / 5000;
            endTs = startTs + (numbersFiveSeconds + 1) * 5000;
        }
        AppLogger.d("LampVideoTabFragment", "this.startTs == " + this.startTs);
        AppLogger.d("LampVideoTabFragment", "end===== " + (endTs - startTs));
        float seekendx = (endTs - startTs);

        // If end is at or before startTs, the span is zero or negative, and a 5 second range is
        // used instead so the seek bar never gets an empty range.
        if (seekendx <= 0) {
            seekendx = 5000;
        }

        seekBar.setRange(0, seekendx);
        // Every new range resets the button to the playing state, which shows the pause icon.
        setPause(false);
    }

    public void hide() {
        // Slides down by the view's own height. Visibility becomes GONE only when the animation
        // ends, and show() replaces the listener with null, so calling show() during a hide keeps
        // the view visible.
        int height = this.getHeight();
        this.animate()
                .translationY(height)
                .setDuration(240)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        LampPlayerProgressView.this.setVisibility(GONE);
                    }
                })
                .start();
    }

    public void show() {
        this.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(240)
                .setListener(null)
                .start();
        this.setVisibility(VISIBLE);
    }

    public LampPlayerProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LampPlayerProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public int getMaxProgress() {
        return (int) seekBar.getMaxProgress();
    }

    public ImageButton getPlayerFull() {
        return fullScreenButton;
    }

    public ImageButton getPlayerPause() {
        return playPauseButton;
    }

    /**
     * Reads the left thumb and truncates it to int; isProgressFull compares this value with the
     * truncated maximum.
     */
    public int getProgress() {
        return (int) seekBar.getLeftSeekBar().getProgress();
    }

    public long getStartTs() {
        return startTs;
    }

    public boolean getTrackingTouch() {
        return trackingTouch;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener onRangeChangedListener) {
        seekBar.setOnRangeChangedListener(onRangeChangedListener);
    }

    public void setTrackingTouch(boolean trackingTouch) {
        this.trackingTouch = trackingTouch;
    }

    public boolean isProgressFull() {
        return getProgress() == getMaxProgress();
    }

    public void moveToEnd() {
        seekBar.setProgress(seekBar.getMaxProgress());
    }

    public boolean isPaused() {
        return this.paused;
    }
}
