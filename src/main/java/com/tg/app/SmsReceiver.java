package com.tg.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.tg.appcommon.android.AppLogger;

/**
 * 用于接收系统短信广播。
 */
public class SmsReceiver extends BroadcastReceiver {

    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String TAG = "SMSBroadcastReceiver";
    private SmsListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.logDebug("action=" + action);
        // Any other broadcast action is ignored.
        if (SMS_RECEIVED_ACTION.equals(action)) {
            Bundle bundle = intent.getExtras();
            // Each PDU is decoded separately, so a multipart message produces one log line per
            // part. The sender and body are written to the debug log, and the body is passed to the listener.
            Object[] objArray = (Object[]) bundle.get("pdus");

            if (objArray != null) {
                for (Object obj : objArray) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) obj);
                    String phoneNumber = smsMessage.getDisplayOriginatingAddress();
                    String content = smsMessage.getDisplayMessageBody();

                    AppLogger.logDebug(phoneNumber + "，content=" + content);
                    if (listener != null) {
                        listener.onSmsReceived(content);
                    }
                }
            }
        }
    }

    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    public interface SmsListener {
        void onSmsReceived(String content);
    }
}
