/*
 * Collects settings for SMS code capture and turns them into a registered SmsCodeObserver. Sender,
 * keyword and length range become the regex the observer matches against message bodies, the
 * address filter becomes its SQL selection, and the listener receives the code. build() registers
 * immediately, so the caller owns the returned observer and must unregister it.
 */
package com.tg.appcommon;

import android.content.Context;
import android.os.Handler;
import android.widget.EditText;

import java.text.MessageFormat;
import java.util.regex.Pattern;

public class SmsCodeBuilder {

    private static final int DEFAULT_CODE_LENGTH = 4;

    private int minLength = DEFAULT_CODE_LENGTH;
    private int maxLength = DEFAULT_CODE_LENGTH;
    private String selection;
    private SmsCodeObserver.OnCodeListener listener;
    private final Context context;
    private String sender = "";
    private String keyword = "验证码";

    private SmsCodeBuilder(Context context) {
        this.context = context;
    }

    public SmsCodeObserver build() {
        // Quoted braces make MessageFormat emit literal ones; with the defaults the empty sender
        // leaves a bare prefix and this yields .*验证码.*?(\d{4,4}).*, capturing exactly four digits
        // after the keyword.
        String regex = MessageFormat.format("{0}.*{1}.*?(\\d'{'{2},{3}'}').*", sender, keyword, minLength, maxLength);
        Pattern pattern = Pattern.compile(regex);
        // new Handler() binds to the calling thread's Looper, so build() must run on a thread that
        // has one.
        SmsCodeObserver observer = new SmsCodeObserver(context, new Handler());
        observer.setPattern(pattern);
        observer.setSelection(selection);
        observer.setListener(listener);
        observer.register();
        return observer;
    }

    /**
     * minLength must not exceed maxLength, or Pattern.compile in build() throws.
     */
    public SmsCodeBuilder setLengthRange(int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        return this;
    }

    public SmsCodeBuilder setLength(int length) {
        this.minLength = length;
        this.maxLength = length;
        return this;
    }

    public static SmsCodeBuilder newBuilder(Context context) {
        return new SmsCodeBuilder(context);
    }

    public SmsCodeBuilder setListener(SmsCodeObserver.OnCodeListener onCodeListener) {
        this.listener = onCodeListener;
        return this;
    }

    public SmsCodeBuilder filterByAddress(String address) {
        // single quotes are doubled so the address stays inside the SQL literal
        this.selection = "address='" + String.valueOf(address).replace("'", "''") + "' AND read=0";
        return this;
    }

    public SmsCodeBuilder bindToEditText(EditText editText) {
        // Replaces any listener set earlier; setListener and bindToEditText overwrite each other,
        // and the last call wins.
        listener = new SmsCodeObserver.OnCodeListener() {
            @Override
            public void onCodeReceived(String code) {
                editText.setText(code);
            }
        };
        return this;
    }

    public SmsCodeBuilder setSender(String sender) {
        this.sender = sender;
        return this;
    }

    public SmsCodeBuilder setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SmsCodeBuilder filterByAddressLike(String address) {
        // The address is used as a LIKE pattern, so % and _ in it act as wildcards; read=0 limits
        // matches to unread messages.
        this.selection = SmsCodeObserver.COLUMN_ADDRESS + " LIKE '" + String.valueOf(address).replace("'", "''") + "' AND read=0";
        return this;
    }
}
