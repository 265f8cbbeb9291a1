/*
 * Turns a button into a record control that reports start and stop to a RecordAudioListener. In
 * tap mode each click flips the selected state: selecting asks PermissionUtil for the microphone
 * permission and hands it startRecord, and deselecting stops. In hold mode
 * (setLongClickRecord(true)) a long press starts the same permission path, and lifting or
 * cancelling the touch stops. Both paths share the recording flag, so onRecordStop fires only
 * after a start.
 */
package com.zaldefen.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.module.appcommon.R;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.AppLogger;

public class RecordAudioView extends AppCompatButton {
    /**
     * False means tap mode; true means hold mode, where a long press starts and the release
     * handled in onTouchEvent stops.
     */
    private boolean longClickRecord = false;
    private boolean recording;
    private RecordAudioListener listener;
    /**
     * Compared with FROM_LOCK_BELL in onTouchEvent, ignoring case.
     */
    private String from;
    public static final String FROM_LOCK_BELL = "from_lock_bell";

    public interface RecordAudioListener {
        void onRecordStart();

        void onRecordStop();
    }

    public RecordAudioView(Context context) {
        super(context);
        setListener(this);
    }

    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setListener(this);
    }

    public RecordAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setListener(this);
    }

    private void checkRecordPermission() throws RuntimeException {
        String tips = getContext().getString(R.string.no_permission_to_work_with_talk);
        String buttonText = getContext().getString(R.string.enable_permission_mic);
        // startRecord is passed as the callback, so recording begins only through PermissionUtil
        // and not directly on the click.
        new PermissionUtil(getContext()).checkPermissionFirst(Manifest.permission.RECORD_AUDIO, () -> {
            startRecord();
        }, null, false, tips, buttonText);
    }

    private void startRecord() {
        AppLogger.log("device_feature", "isRecording = " + recording + ", recordAudioListener = " + listener);
        // Set before notifying, so a later stop from either path sees the session as active.
        this.recording = true;
        if (this.listener != null) {
            listener.onRecordStart();
        }
    }

    private void stopRecordIfActive() {
        if (recording) {
            stopRecordAudio();
        }
    }

    private void setListener(RecordAudioView recordAudioView) {
        recordAudioView.setOnClickListener(v -> {
            // In hold mode onLongClick returns false, so the framework still performs a click on
            // release; returning here keeps that click from toggling a second session.
            if (longClickRecord) {
                return;
            }
            if (v.isSelected()) {
                recordAudioView.setSelected(false);
                stopRecordIfActive();
            } else {
                recordAudioView.setSelected(true);
                checkRecordPermission();
            }
        });
        recordAudioView.setOnLongClickListener(v -> {
            if (longClickRecord) {
                checkRecordPermission();
            }
            return false;
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super runs first so click and long-click detection still happen, including for the
        // lock-bell case that returns early.
        super.onTouchEvent(ev);
        // For FROM_LOCK_BELL the selected state is not touched here and release does not stop
        // recording; only the listeners set in setListener react.
        if (StringUtil.equalsIgnoreCaseNullSafe(from, FROM_LOCK_BELL)) {
            return true;
        }
        // Release handling runs only in hold mode for a clickable view with a listener; in tap
        // mode the click listener alone drives the state.
        if (isClickable() && longClickRecord && this.listener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AppLogger.log("MotionEvent.ACTION_DOWN:");
                    this.setSelected(true);
                    break;
                // A cancel, as sent when a parent takes over the gesture, stops like a release.
                case MotionEvent.ACTION_CANCEL:
                    stopRecordIfActive();
                    break;
                case MotionEvent.ACTION_UP:
                    this.setSelected(false);
                    stopRecordIfActive();
                    break;
                default:
                    break;
            }
        }

        // Every event is reported as handled, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void stopRecordAudio() throws RuntimeException {
        AppLogger.log("device_feature", "stopRecordAudio RuntimeException isRecording" + recording);
        // Guarded by recording, so repeated calls, such as ACTION_UP after a stop already ran,
        // notify onRecordStop at most once per start.
        if (recording) {
            recording = false;
            AppLogger.log("device_feature", "isRecording = " + recording + ", recordAudioListener = " + listener);
            if (listener != null) {
                listener.onRecordStop();
            }
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLongClickRecord(boolean longClickRecord) {
        this.longClickRecord = longClickRecord;
    }

    public void setRecordAudioListener(RecordAudioListener recordAudioListener) {
        this.listener = recordAudioListener;
    }
}
