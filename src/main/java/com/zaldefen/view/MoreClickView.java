package com.zaldefen.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text (a screen's title) that counts quick taps: each tap within a second of the one before
 * counts on, and the fifth completes the gesture (the developer switch).
 */
public class MoreClickView extends TextView {
    public interface OnMoreClickListener {
        void onMoreClick(int count, boolean isComplete);
    }

    private static final int TAPS = 5;
    private static final long GAP_MS = 1000;
    private OnMoreClickListener listener;
    private int count;
    private long lastTap;

    public MoreClickView(Context context) {
        this(context, null);
    }

    public MoreClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> onTap());
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    private void onTap() {
        long now = SystemClock.elapsedRealtime();
        count = now - lastTap <= GAP_MS ? count + 1 : 1;
        lastTap = now;
        boolean complete = count >= TAPS;
        if (listener != null) {
            listener.onMoreClick(count, complete);
        }
        if (complete) {
            count = 0;
        }
    }
}
