/*
 * Resolves strings, drawables and HTML through the resources of AppGlobals.getAppContext.
 */
package com.tg.appcommon.android;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class ResourceUtils {

    /**
     * Any failure, such as an unknown id or no context set yet, gives an empty string instead of
     * an exception.
     */
    public static String getString(@StringRes int redId) {
        try {
            return getResources().getString(redId);
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getFormattedString(@StringRes int redId, Object... formatArgs) {
        try {
            // Same fallback as getString; a bad format pattern also yields an empty string.
            return getResources().getString(redId, formatArgs);
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static Resources getResources() {
        return AppGlobals.getAppContext().getResources();
    }

    @SuppressLint({"UseCompatLoadingForDrawables"})
    public static Drawable getDrawable(@DrawableRes int redId) {
        // Unlike the string helpers, lookup errors here reach the caller.
        Resources res = getResources();
        return res.getDrawable(redId);
    }

    public static Drawable createEmptyDrawable(){

        // The casts pick the BitmapDrawable constructor taking Resources and Bitmap; the drawable
        // holds no bitmap.
        return new BitmapDrawable((Resources) null, (Bitmap) null);
    }

    public static class HtmlUtils {
        public static Spanned fromHtml(String htmlString) {
            return Html.fromHtml(htmlString);
        }
    }

}
