package com.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.module.appcommon.R;
import com.tg.appcommon.android.ToastUtil;
import com.zaldefen.view.LoadingDialog;

/**
 * Base of the older screens: the back toolbar of their layouts (back_toolbar and the title
 * device_name), the loading dialog, toasts and the status bar colour.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private LoadingDialog loadingDialog;

    /** Finds and wires the screen's views; each screen calls it after setContentView. */
    protected abstract void initView();

    /** A screen that answers true gets a white status bar with dark icons. */
    public boolean shouldSetStatusBarColor() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldSetStatusBarColor()) {
            setStatusBarColor();
        }
    }

    protected void setStatusBarColor() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarDarkMode(this, true);
    }

    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    // the toolbar of the layout

    public ImageView getBackLeftButton() {
        View view = findViewById(R.id.back_toolbar);
        return view instanceof ImageView ? (ImageView) view : null;
    }

    /** The back button finishes the screen. */
    protected void modifyToolBar() {
        modifyToolBar(null, true);
    }

    protected void modifyToolBar(@StringRes int titleId) {
        modifyToolBar(getString(titleId));
    }

    protected void modifyToolBar(String title) {
        modifyToolBar(title, true);
    }

    /**
     * A non-empty title goes into the toolbar; backFinishes lets the back button close the screen
     * (a screen passing false sets the button's click itself).
     */
    protected void modifyToolBar(String title, boolean backFinishes) {
        TextView titleView = findViewById(R.id.device_name);
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (backFinishes) {
            setClickBack(null);
        }
    }

    /** The back button's click; null makes it close the screen. */
    protected void setClickBack(View.OnClickListener listener) {
        View back = findViewById(R.id.back_toolbar);
        if (back != null) {
            back.setOnClickListener(listener != null ? listener : v -> finish());
        }
    }

    // loading and toasts

    protected void showLoading() {
        showLoading(null);
    }

    protected void showLoading(String text) {
        if (AppInstallUtil.isActivityInvalid(this)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (text != null) {
            loadingDialog.setTipText(text);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    protected void showToast(String text) {
        ToastUtil.showToast(this, text);
    }

    /** A long toast yOffset pixels above the bottom. */
    protected void showLongToast(@StringRes int resId, int yOffset) {
        Toast toast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        loadingDialog = null;
        super.onDestroy();
    }
}
