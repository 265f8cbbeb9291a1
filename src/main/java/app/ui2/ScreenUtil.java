package app.ui2;

import android.content.Context;

import com.brirolin.base.toolkit.DensityUtils;

/** Screen size in pixels and dp conversion for layout code. */
public class ScreenUtil {
    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Takes float or double dp, as callers write both. */
    public static int dpToPx(Context context, double dp) {
        return DensityUtils.dpToPx(context, (float) dp);
    }
}
