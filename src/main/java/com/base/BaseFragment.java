package com.base;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;

import com.tg.appcommon.android.AppGlobals;

/**
 * Base of the older fragments: resources that stay reachable while the fragment is detached.
 */
public class BaseFragment extends Fragment {

    /** The fragment's resources, or the application's while it is not attached. */
    protected Resources safetyGetResources() {
        if (isAdded()) {
            return getResources();
        }
        return getAppResources();
    }

    protected Resources getRes() {
        return safetyGetResources();
    }

    protected Resources getAppResources() {
        return AppGlobals.getAppContext().getResources();
    }

    protected int getScreenWidth() {
        DisplayMetrics dm = safetyGetResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    protected int getScreenHeight() {
        DisplayMetrics dm = safetyGetResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
