/*
 * Shows the upgrade prompt for the AppVersionBean passed in its start intent and walks the user
 * through the steps needed before downloading. When FlagCheck is enabled, confirm opens the app
 * market. Otherwise it checks storage permission, then install-from-unknown-sources permission,
 * and only then starts DownloadService. Returning from the install-permission settings screen
 * resumes in onActivityResult. A forced upgrade hides cancel, blocks back and keeps the page open
 * after the download starts.
 */
package com.brirolin.module.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welveto.custom.base.AppVersionBean;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ToastUtil;

import java.lang.reflect.Method;

import util2.FlagCheck;

public class UpgradeDialogActivity extends FragmentActivity {

	public static final int REQUEST_INSTALL_PERMISSION = 1999;
	private static final String LOG_TAG = "AppUpgrade#UpgradeDialogActivity";
	public final static String EXTRA_VERSION_INFO = "update_version_info";
	/**
	 * Read in onCreate from the start intent; it may be null, in which case the page behaves as
	 * not forced.
	 */
	private AppVersionBean versionBean;
	private void initView(){
		EditText txtMsg = (EditText) findViewById(R.id.txt_msg);
		TextView versionText = (TextView) findViewById(R.id.version_text);

		TextView cancel = (TextView) findViewById(R.id.text_cancel);
		if(versionBean!=null){
			txtMsg.setText(versionBean.getAlert_msg());
			versionText.setText(versionBean.getVersion_code());

			// Only the value 1 hides cancel, while back-press and the finishing logic treat any
			// non-zero value as forced.
			if (versionBean.getForced_upgrade() == 1) {
				cancel.setVisibility(View.GONE);
			}
		}
		Button btnOk = (Button)findViewById(R.id.btn_ok);
		// In market mode the title and message are hidden and the button sends the user to the
		// store instead of downloading.
		if (FlagCheck.isEnabled()) {
			findViewById(R.id.txt_msg_title).setVisibility(View.GONE);
			txtMsg.setVisibility(View.GONE);
			btnOk.setText(R.string.update_google_play);
		}
		btnOk.setOnClickListener(this::onConfirmClick);
		findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UpgradeDialogActivity.this.finish();
			}
		});
	}

	private void onConfirmClick(View v) {

		if (FlagCheck.isEnabled()) {
			AppInstallUtil.openAppMarket(getBaseContext());
			return;
		}
		// Without the storage permission, PermissionUtil asks for it and calls
		// onStoragePermissionGranted once it is granted.
		int permission = ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			String message = getResources().getString(com.module.appcommon.R.string.no_storage_permission_to_finish);
			String setting = getResources().getString(com.module.appcommon.R.string.enable_permission_storage);
			PermissionUtil permissionUtil = new PermissionUtil(this);
			permissionUtil.checkSinglePermissionFirst(Manifest.permission.WRITE_EXTERNAL_STORAGE, this::onStoragePermissionGranted, message, setting);
		} else {
			proceedWithUpdate();
		}
	}

	private void proceedWithUpdate() {
		// The permission request returns through onActivityResult with REQUEST_INSTALL_PERMISSION,
		// which starts the download there; clearing the stored check date means checkUpgrade no
		// longer finds today's date under that key.
		if (!UpgradeInstallHelper.canRequestInstallPackages()) {
			SharedPrefsUtils.putStringAsync(this, "pre_app_updated_at", ""); // 允许下一次启动App
			ToastUtil.postToastRes(R.string.upgrade_new_version_install_permission);
			UpgradeInstallHelper.requestInstallPermission(UpgradeDialogActivity.this);
			AppLogger.i(LOG_TAG, "onClickOk: request install permission first");
			return;
		}

		AppLogger.i(LOG_TAG, "onClickOk: start download ...");
		ToastUtil.postToastRes(R.string.start_download_new_apk);
		startDownloadService();

		// Forced upgrades keep the dialog open so the user cannot dismiss it while the download
		// runs.
		if (versionBean != null && versionBean.getForced_upgrade() != 0) {
			AppLogger.i(LOG_TAG, "onClickOk: not finish because forced-update");
		} else {
			AppLogger.i(LOG_TAG, "onClickOk: finish page");
			this.finish();
		}
	}

	private void onStoragePermissionGranted() {
		proceedWithUpdate();
	}

	/**
	 * The bean is passed as a Parcelable extra and read back with getParcelableExtra in onCreate.
	 */
	static void start(Context ctx, AppVersionBean appVersionBean) {
		Intent start = new Intent();
		start.putExtra(EXTRA_VERSION_INFO, appVersionBean);
		start.setClass(ctx, UpgradeDialogActivity.class);
		ctx.startActivity(start);
	}

	/**
	 * Clears the window background, then calls Activity's hidden getActivityOptions and
	 * convertToTranslucent by reflection, passing the listener type found among Activity's nested
	 * classes. Any failure, such as those methods being absent, is caught and only printed.
	 */
	private void makeActivityTranslucent(Activity activity) {
		try {
			activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			activity.getWindow().getDecorView().setBackground(null);
			activity.getWindow().getDecorView().setBackgroundResource(R.color.transparent);

			Method method = Activity.class.getDeclaredMethod("getActivityOptions");
			method.setAccessible(true);
			Object activityOptions = method.invoke(activity);

			Class<?>[] classes = Activity.class.getDeclaredClasses();
			Class clazz = null;
			for (Class cls : classes) {
				if (cls.getSimpleName().contains("TranslucentConversionListener")) {
					clazz = cls;
				}
			}

			Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", clazz, ActivityOptions.class);
			convertToTranslucent.setAccessible(true);
			convertToTranslucent.invoke(activity, null, activityOptions);

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void startDownloadService() {
		AppLogger.i(LOG_TAG, "startDownloadService ...");
		UpgradeInstallHelper.startDownloadService(this, versionBean.getDownload_link(), versionBean.getMD5());
		if (versionBean.getForced_upgrade() == 0) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The settings result is checked only on API 26 and up, where canRequestPackageInstalls
		// exists.
		if (requestCode == REQUEST_INSTALL_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (UpgradeInstallHelper.canRequestInstallPackages()) {
				AppLogger.i(LOG_TAG, "onActivityResult: install permission ok , start download ...");
				ToastUtil.postToastRes(R.string.start_download_new_apk);
				startDownloadService();
				if (versionBean == null || versionBean.getForced_upgrade() == 0) {
					// For a non-forced upgrade, today's date is stored so checkUpgrade skips any
					// further check that day.
					SharedPrefsUtils.putStringAsync(this, "pre_app_updated_at", DateUtils.getTodayDate());
					this.finish();
				}
			} else {
				AppLogger.i(LOG_TAG, "onActivityResult: install permission NOT GOT !");
			}
		}
	}

    @Override
    public void onBackPressed() {
		// Back is ignored while a forced upgrade is shown.
		if (versionBean != null) {
			if (versionBean.getForced_upgrade() != 0) {
				return;
			}
		}
        super.onBackPressed();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarTransparent(this);

		Intent startIntent = getIntent();
		versionBean = startIntent.getParcelableExtra(EXTRA_VERSION_INFO);
		AppLogger.i(LOG_TAG, "onCreate: mAppVersionBean = " + versionBean);

		setContentView(R.layout.custom_upgrade_dialog_layout);
		// Full width with height wrapped to content, so the layout sits as a dialog over the
		// previous screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        makeActivityTranslucent(this);

        // Touching outside does not close the dialog; only cancel, back or the download step can
        // close it.
        setFinishOnTouchOutside(false);
		initView();
	}

}
