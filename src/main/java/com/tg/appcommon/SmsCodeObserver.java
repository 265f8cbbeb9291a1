package com.tg.appcommon;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;

import com.tg.appcommon.android.AppLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS provider and hands the all-digit code found in the newest inbox message to the
 * listener. setPattern() must be called before a change arrives.
 */
public class SmsCodeObserver extends ContentObserver {

    private static final String INBOX_URI = "content://sms/inbox";
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Uri INBOX_INSERT_URI = Uri.parse(INBOX_URI + "-insert");
    private static final String[] PROJECTION = new String[]{"_id", "address", "body"};
    private static final String COLUMN_BODY = "body";
    static final String COLUMN_ADDRESS = "address";

    private final Context context;
    private String selection;
    private Pattern pattern;
    private OnCodeListener listener;

    SmsCodeObserver(Context context, Handler h) {
        super(h);
        this.context = context;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (!INBOX_INSERT_URI.equals(uri)) {
            return;
        }
        Uri inboxUri = Telephony.Sms.Inbox.CONTENT_URI;
        // The newest message comes first, and only it is examined. A null selection queries
        // the whole inbox.
        Cursor cursor = context.getContentResolver().query(inboxUri, PROJECTION, selection, null, "_id DESC");
        if (cursor == null) {
            return;
        }
        AppLogger.log("xx1 = ");
        // An empty result still closes the cursor before returning.
        if (cursor.getCount() <= 0) {
            closeCursor(cursor);
            return;
        }
        AppLogger.log("xx2 = ");
        String code;
        cursor.moveToFirst();
        do {
            String body = cursor.getString(cursor.getColumnIndex(COLUMN_BODY));
            Matcher matcher = pattern.matcher(body);
            // The pattern is expected to have exactly one group. Only the newest message is
            // examined, and a non-digit match is ignored.
            if (matcher.find() && matcher.groupCount() == 1) {
                code = matcher.group(1);
                AppLogger.log("code1 = " + code);
                if (TextUtils.isDigitsOnly(code)) {
                    if (listener != null) {
                        listener.onCodeReceived(code);
                    }
                    break;
                }
            }
        } while (false);

        closeCursor(cursor);
    }


    void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    void setSelection(String selection) {
        this.selection = selection;
    }

    void setListener(OnCodeListener listener) {
        this.listener = listener;
    }

    /**
     * Also listens to descendant URIs, which is how the inbox-insert notification reaches
     * onChange.
     */
    void register() {
        context.getContentResolver().registerContentObserver(SMS_URI, true, this);
    }

    public interface OnCodeListener {
        void onCodeReceived(String code);
    }

}
