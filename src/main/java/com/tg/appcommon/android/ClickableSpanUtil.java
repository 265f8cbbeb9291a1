/*
 * Wraps the whole string in one ClickableSpan that passes each tap to the given listener.
 */
package com.tg.appcommon.android;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Text that reacts to a tap as a link (the TextView needs LinkMovementMethod).
 */
public class ClickableSpanUtil {
    public static CharSequence buildClickableText(String text, View.OnClickListener listener) {
        SpannableString spannable = new SpannableString(text);
        // The span runs from 0 to the text's length with exclusive ends, so text inserted at
        // either edge stays outside the link.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
