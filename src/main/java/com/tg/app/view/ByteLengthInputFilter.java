/*
 * Limits EditText input by a width budget rather than a character count: a char counts as 1 when
 * it encodes to at most two bytes, and as 2 otherwise. filter first measures the existing text
 * without the range being replaced. It then rejects the input, accepts it whole, or cuts it down
 * to fit the remaining budget.
 */
package com.tg.app.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class ByteLengthInputFilter implements InputFilter {

    private final int maxLength;

    public ByteLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }


    private String truncate(String s, int maxW) {
        char[] toCharArray = s.toCharArray();
        int bit = 0;
        String bitStr = "";
        for (int i = 0; i < toCharArray.length; i++) {
            char theChar = s.charAt(i);
            // The loop stops at the first char that does not fit, even if narrower chars after it
            // would still fit.
            if ((bit + getCharWidth(theChar)) > maxW) {
                break;
            }

            bit += getCharWidth(theChar);
            bitStr += theChar;
        }

        return bitStr;
    }

    private int getTextWidth(String text) {
        if(TextUtils.isEmpty(text)) {
            return 0;
        }

        char[] toCharArray = text.toCharArray();
        int bit = 0;
        for (int i = 0; i < toCharArray.length; i++) {
            char theChar = text.charAt(i);
            bit += getCharWidth(theChar);
        }
        return bit;
    }

    @Override
    public @NonNull CharSequence filter(@NonNull CharSequence source, int start, int end, @NonNull Spanned dest, int dstart, int dend) {
        // An empty source, such as a deletion, returns an empty replacement, so deletions always
        // go through.
        if(TextUtils.isEmpty(source)) {
            return "";
        }

        // The width covers the existing text, excluding any span being replaced.
        String destStr = dest.toString();
        // Example: dest "abcd" with dstart 1 and dend 3 is measured as "ad", giving width 2.
        int srcLen = getTextWidth(destStr.substring(0, dstart) + destStr.substring(dend));
        if (srcLen >= maxLength) {
            return "";
        }

        int l = getTextWidth(source.toString());
        if (srcLen + l <= maxLength) {
            return source;
        }

        // Example: maxLength 5, srcLen 3 and source "a中b" leave a budget of 2; "a" takes 1, and 中
        // (width 2) would reach 3, so only "a" is inserted.
        return truncate(source.toString(), maxLength - srcLen);
    }

    private int getCharWidth(char c) {
        // getBytes uses the platform default charset, which is UTF-8 on Android. ASCII chars take
        // 1 byte and chars up to U+07FF take 2, both counting as 1; three-byte chars such as CJK
        // count as 2.
        return String.valueOf(c).getBytes().length <= 2 ? 1 : 2;
    }
}
