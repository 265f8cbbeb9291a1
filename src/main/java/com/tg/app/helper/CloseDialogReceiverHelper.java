/*
 * Registers a CloseDialogReceiver on an activity for the system broadcast asking system dialogs to
 * close, and unregisters it later; register and unregister should be paired on the same activity.
 */
package com.tg.app.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.tg.app.CloseDialogReceiver;

public class CloseDialogReceiverHelper {
    private CloseDialogReceiver receiver;

    public void register(@NonNull Activity activity, CloseDialogReceiver.CloseDialogListener listener) {
        receiver = new CloseDialogReceiver();
        receiver.setListener(listener);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        activity.registerReceiver(receiver, intentFilter);
    }

    /**
     * Clears the reference after unregistering, so a second call does nothing.
     */
    public void unregister(@NonNull Activity activity) {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
