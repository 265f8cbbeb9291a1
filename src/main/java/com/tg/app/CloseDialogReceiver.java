/*
 * Forwards the system close-dialogs broadcast to one listener. It passes the broadcast's reason
 * extra, which is null when the broadcast carries none.
 */
package com.tg.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS (home key, recent apps) and hands the system's reason on
 * to the listener.
 */
public class CloseDialogReceiver extends BroadcastReceiver {

    private static final String EXTRA_REASON = "reason";

    public interface CloseDialogListener {
        void onCloseDialog(String reason);
    }

    private CloseDialogListener listener;

    public void setListener(CloseDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with other actions, and any that arrive before a listener is set, are
        // ignored.
        if (listener != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            listener.onCloseDialog(intent.getStringExtra(EXTRA_REASON));
        }
    }
}
