package com.base;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;

import com.tg.appcommon.android.AppGlobals;
import com.zaldefen.view.LoadingDialog;

/**
 * Base of the older fragments: resources that stay reachable while the fragment is detached.
 */
public class BaseFragment extends Fragment {
    private LoadingDialog loadingDialog;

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

    /** A loading dialog over the host activity, with the given text when it is not null. */
    protected void showProgress(String text) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (text != null) {
            loadingDialog.setTipText(text);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
