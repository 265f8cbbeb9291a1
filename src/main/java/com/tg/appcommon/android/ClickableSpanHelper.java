/*
 * Copies an HTML-derived text and swaps each URLSpan for a ClickableSpan that opens the same URL
 * through an ACTION_VIEW intent, keeping the span's start, end and flags.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Turns the links of an HTML text into spans that open the page when tapped.
 */
public class ClickableSpanHelper {
    public static CharSequence getClickableHtml(Context context, Spanned html) {
        SpannableStringBuilder builder = new SpannableStringBuilder(html);
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            // The URL is read before removeSpan so that the new span can still capture it.
            final String url = span.getURL();
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Starting an activity from a context that isn't an Activity, such as the
                    // application context, needs FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof android.app.Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }, start, end, flags);
        }
        return builder;
    }
}
