/*
 * Converts dp to pixels by delegating to DensityUtils.dpToPx, which rounds to the nearest pixel.
 */
package com.brirolin.base.toolkit;

import android.content.Context;

public class DimenUtil {
    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
