/*
 * Reads, writes and clears the system clipboard's primary clip through the ClipboardManager
 * service. Only clearClipboard and getClipboardText check for a null context or manager and catch
 * failures; the other two let exceptions reach the caller.
 */
package com.brirolin.base.toolkit;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    /**
     * Sets the current clip back once, then replaces it with an empty plain-text clip with an
     * empty label; any Throwable is printed, not rethrown.
     */
    public static void clearClipboard(Context context) {
        if (context == null) return;
        final ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                final ClipData clip = clipboard.getPrimaryClip();
                clipboard.setPrimaryClip(clip);
                clipboard.setPrimaryClip(ClipData.newPlainText("",""));
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }
    }

    /**
     * Returns "" for a null context but null when there is no clip, no items or any Throwable, so
     * callers must handle both.
     */
    @TargetApi(11)
    public static String getClipboardText(Context context) {
        if (context == null)
            return "";
        try {
            final ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                final ClipData clip = clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    // Only the first item is read, and coerceToText turns non-text items into
                    // text.
                    final Object text = clip.getItemAt(0).coerceToText(context);
                    return String.valueOf(text);
                }
            }
        } catch (Throwable tx) {
        }
        return null;
    }

    @TargetApi(11)
    public static String getClipboardItemText(Context ctx, final int index) {
        final ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = clipboard.getPrimaryClip();
        // An index at or beyond the item count gives null instead of an exception.
        if (clip != null && clip.getItemCount() > index) {
            return String.valueOf(clip.getItemAt(index).coerceToText(ctx));
        }
        return null;
    }


    //复制内容到剪切板
    @TargetApi(11)
    public static void setClipboardText(Context ctx, final String text) {
        final ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the whole primary clip with one unlabeled plain-text item.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
