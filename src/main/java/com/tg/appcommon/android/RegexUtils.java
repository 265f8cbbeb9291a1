package com.tg.appcommon.android;

import java.util.regex.Pattern;

/** Tells an account's kind: an email address or a mobile number. */
public final class RegexUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** A mobile number: digits only, 6 to 15 of them, with an optional leading "+". */
    private static final Pattern MOBILE = Pattern.compile("^\\+?[0-9]{6,15}$");

    private RegexUtils() {
    }

    public static boolean isEmail(CharSequence text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isMobile(CharSequence text) {
        return text != null && MOBILE.matcher(text).matches();
    }
}
