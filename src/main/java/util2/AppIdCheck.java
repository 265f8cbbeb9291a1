package util2;

import android.text.TextUtils;

/**
 * Reports whether the app id literal passed to TextUtils.isEmpty is non-empty.
 */
public class AppIdCheck {
    public static boolean isAppIdSet() {
        return !TextUtils.isEmpty("YOUR_WX_APP_ID");
    }
}
