package com.ixdevex.icam.feat.advert_topon.custom.adapter.util;

import android.content.Context;

/** Pixel to dip conversion of the custom adapters. */
public final class UIUtil {
    private UIUtil() {
    }

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
