/*
 * Shows a playback control strip with a pause button and a resume button, and reports taps to one
 * registered listener. Only one of the two buttons is visible at a time, chosen by the host
 * through showPause or showResume, and either call also makes the whole strip visible. A pause tap
 * reports true and a resume tap reports false. With no listener set, taps do nothing.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tg.app.R;
import com.tg.appcommon.android.AppLogger;

public class CameraPlayerPlayBackControlView extends LinearLayout {
    private static final String TAG = "CameraPlayerPlayBackControlView";

    private ImageButton pauseButton;
    private ImageButton resumeButton;
    /**
     * Holds a single listener and stays null until setClickListener is called. Each call replaces
     * the previous listener.
     */
    private PlaybackControlListener clickListener;

    public CameraPlayerPlayBackControlView(Context context) {
        super(context);
        initView(context);
    }

    public CameraPlayerPlayBackControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraPlayerPlayBackControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setClickListener(PlaybackControlListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Reports isPause = true, which asks the host to pause.
     */
    private void onPauseClicked(View view) {
        if (clickListener != null) {
            clickListener.onPlayStateChanged(true);
        }
    }

    /**
     * Reports isPause = false, which asks the host to resume playback.
     */
    private void onResumeClicked(View view) {
        if (clickListener != null) {
            clickListener.onPlayStateChanged(false);
        }
    }

    /**
     * Every constructor calls this. The layout is inflated with this view as its parent, so
     * findViewById finds the buttons among this view's own children. Each button's click handler
     * is wired once here.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_player_playback_control_view, this);
        pauseButton = view.findViewById(R.id.ib_camera_player_playback_control_play_pause);
        resumeButton = view.findViewById(R.id.ib_camera_player_playback_control_play_resume);
        pauseButton.setOnClickListener(this::onPauseClicked);
        resumeButton.setOnClickListener(this::onResumeClicked);
    }

    /**
     * Shows only the resume button, so the next tap on the strip reports false (play).
     */
    public void showResume() {
        AppLogger.d(TAG, "showPlaybackControl showResume");
        setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        resumeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the pause button, so the next tap reports true (pause). The strip itself is made
     * visible first, in case it was hidden.
     */
    public void showPause() {
        setVisibility(View.VISIBLE);
        AppLogger.d(TAG, "showPlaybackControl showPause");
        pauseButton.setVisibility(View.VISIBLE);
        resumeButton.setVisibility(View.GONE);
    }

    public interface PlaybackControlListener {
        //参数若是true，表示暂停，否则为播放
        void onPlayStateChanged(boolean isPause);
    }
}
