/*
 * Replaces an EditText hint with a copy that carries one absolute-size span over its whole text,
 * and loads two DIN typefaces from the app assets.
 */
package com.tg.appcommon.android;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

/**
 * 设置 EditText 提示文字的字体大小
 */
public class EditTextHintUtils {
    public static void setHintSize(EditText editText, int size) {
        // Needs an existing hint; a null hint throws NullPointerException before anything is set.
        setHintWithSize(editText, size, editText.getHint().toString());
    }

    public static void setHintWithSize(EditText editText, int size, String str) {
        SpannableString ss = new SpannableString(str);
        // true makes size a dp value, so it scales with screen density.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString ss_sub = new SpannedString(ss);
        editText.setHint(ss_sub);
    }

    public static void setHintSizeFromResId(EditText editText, int size, int resId) {
        setHintWithSize(editText, size, ResourceUtils.getString(resId));
    }

    /**
     * Creates a new Typeface from assets on every call; nothing is cached.
     */
    public static Typeface getDinBlackItalicTypeface() {
        return Typeface.createFromAsset(AppGlobals.getAppContext().getAssets(), "fonts/DIN-BLACKITALIC.ttf");
    }

    public static Typeface getDinMediumTypeface() {
        return Typeface.createFromAsset(AppGlobals.getAppContext().getAssets(), "fonts/DIN-MEDIUM.ttf");
    }
}
