// Stand-in for Huawei HMS Scan Kit's scanning view (com.huawei.hms:scan, not served). The camera
// preview belongs to the host: it hands each preview frame to onPreviewFrame, and the frame is
// decoded for real (ScanUtil over ZXing). While scanning is paused, frames are ignored.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private final boolean continuouslyScan;
    private OnResultCallback callback;
    private boolean started;
    private boolean scanning = true;

    private RemoteView(Builder builder) {
        super(builder.context);
        continuouslyScan = builder.continuouslyScan;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    /** A preview frame from the host's camera. Returns whether a code was found and reported. */
    public boolean onPreviewFrame(Bitmap frame) {
        if (!started || !scanning || callback == null) {
            return false;
        }
        HmsScan[] result = ScanUtil.decode(frame);
        if (result.length == 0) {
            return false;
        }
        if (!continuouslyScan) {
            scanning = false;
        }
        callback.onResult(result);
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        started = true;
    }

    public void onPause() {
        started = false;
    }

    public void onStop() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        callback = null;
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    public static class Builder {
        private Activity context;
        private boolean continuouslyScan = true;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
