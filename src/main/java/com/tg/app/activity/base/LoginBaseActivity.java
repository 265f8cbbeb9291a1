/*
 * Base activity that sends toasts through ToastUtil and manages one lazily created LoadingDialog.
 * showLoading creates and shows the dialog, hideLoading cancels it only while it is showing, and
 * onDestroy cancels and drops it.
 */
package com.tg.app.activity.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.zaldefen.view.LoadingDialog;
import com.tg.app.R;
import com.tg.appcommon.android.ToastUtil;

public abstract class LoginBaseActivity extends BaseActivity {

	private static long lastActionTime = 0;


	private static final int LOGIN_DELAY_MS = 1000;

	public static final String ACTION_USER_LOGOUT = "Intent_action_user_status_logout";

	LoadingDialog loadingDialog;

	@Override
	protected abstract void initView();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void showToast(String text) {
		ToastUtil.postToastText(text);
	}

	@Override
	protected void showToast(int resid) {
		ToastUtil.postToastRes(resid);
	}

	@Override
	protected void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setTipResource(R.string.loading);
		}
		loadingDialog.show();
	}

	@Override
	protected void showLoading(String text) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setTipText(text);
		}
		loadingDialog.show();
	}

	@Override
	protected void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
		// Cleared after destruction so the dialog built for this activity is never shown again.
		loadingDialog = null;
	}
}
