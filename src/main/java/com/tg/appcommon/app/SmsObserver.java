/*
 * Watches SMS content changes and extracts a six-digit verification code from the newest inbox
 * message. On each change it skips the raw SMS URI and queries the inbox newest first. It reads
 * only the first row and checks that its body begins with the keyword. It then hands the first
 * standalone six-digit run to the listener.
 */
package com.tg.appcommon.app;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.tg.appcommon.android.AppLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {
    Cursor cursor;
    private static final String TAG = SmsObserver.class.getSimpleName();
    private Context context;
    private String keyword;
    private String address;
    private String code;
    /**
     * May be null; a code is then still stored in the code field, but nobody is told.
     */
    SmsCodeListener listener;


    public SmsObserver(Context context, Handler handler, String address, String keyword, SmsCodeListener listener) {
        super(handler);
        this.context = context;
        this.address = address;
        this.keyword = keyword;
        this.listener = listener;
    }



    public SmsObserver(Context context, Handler handler, String keyword, SmsCodeListener listener) {
        super(handler);
        this.context = context;
        this.keyword = keyword;
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        AppLogger.info(TAG, "uri=" + uri.toString());
        super.onChange(selfChange);
        // Changes reported on the raw URI are ignored; only other URIs trigger the inbox query.
        if (uri.toString().equals("content://sms/raw")) {
            return;
        }
        Uri inboxUri = Uri.parse("content://sms/inbox");
        // Sorting by date descending puts the newest message first, and moveToFirst below reads
        // only that one.
        cursor = context.getContentResolver().query(inboxUri, null, null, null, "date desc");
        if (cursor != null && cursor.getCount() > 0) {
            AppLogger.info(TAG, "mCursor.getCount()=" + cursor.getCount());
            if (cursor.moveToFirst()) {
                AppLogger.info(TAG, cursor.getString(cursor.getColumnIndex("address")));
                String smsContent = cursor.getString(cursor.getColumnIndex("body"));
                AppLogger.info(TAG, keyword);
                // The body must start with the keyword. Any other newest message closes the cursor
                // and ends the call.
                if (smsContent.startsWith(keyword)) {
                    // The lookarounds reject digits on either side, so in "1234567 or 654321" the
                    // seven-digit run never matches and 654321 is returned.
                    String regEx = "(?<![0-9])([0-9]{6})(?![0-9])";
                    Pattern pattern = Pattern.compile(regEx);
                    Matcher matcher = pattern.matcher(smsContent);
                    while (matcher.find()) {
                        code = matcher.group();
                        if (listener != null) {
                            listener.onCodeReceived(code);
                            // With a listener only the first match is reported; without one the
                            // loop runs on and code keeps the last match.
                            break;
                        }
                    }
                } else {
                    cursor.close();
                    return;
                }
            }
        }
        // Closes the cursor on every path that reaches here, including an empty result.
        if (cursor != null) {
            cursor.close();
        }
    }

    public interface SmsCodeListener {
        void onCodeReceived(String code);
    }
}
