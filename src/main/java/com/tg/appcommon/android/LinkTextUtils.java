package com.tg.appcommon.android;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import androidx.core.text.HtmlCompat;

import app.api.ApiUrls;

/**
 * Turns the app's HTML texts (the user agreement and privacy policy lines) into text whose links
 * can be tapped. A link given as a bare page name opens on the app's web host.
 */
public final class LinkTextUtils {
    private LinkTextUtils() {
    }

    public static Spanned makeClickableText(String html, Context context) {
        return applyLinkSpans(context, HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    public static Spanned applyLinkSpans(Context context, Spanned text) {
        SpannableStringBuilder out = new SpannableStringBuilder(text);
        for (URLSpan span : out.getSpans(0, out.length(), URLSpan.class)) {
            String url = span.getURL();
            if (Uri.parse(url).getScheme() == null) {
                int start = out.getSpanStart(span);
                int end = out.getSpanEnd(span);
                out.removeSpan(span);
                String host = ApiUrls.staticUrl == null ? "" : ApiUrls.staticUrl;
                out.setSpan(new URLSpan(host.replaceAll("/+$", "") + "/" + url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return out;
    }
}
