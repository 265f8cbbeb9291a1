/*
 * Full-screen screen that hosts QrcodeScanFragment, asks for the camera permission and hands the
 * scanned text back to its caller as an activity result. launch starts it for a result with
 * QrCodeScanConstants.requestCode. A scan reaches onSuccess through the fragment, which finishes
 * with RESULT_OK and the text under qrCodeContentKey, while the back key, the back button and the
 * right text finish with RESULT_CANCELED. The fragment lives under the tag scanQrcodeFragment and
 * is given this activity as listener whenever it is added, restored or replaced. Separately, each
 * resume creates a sound player and schedules a scan prompt one second later, which pause cancels.
 */
package com.brirolin.module.qrcode.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.base.BaseActivity;
import com.module.appcommon.R;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.SoundPromptLoader;
import com.tg.appcommon.router.ModuleRouter;

import java.util.List;

public class QrcodeScanActivity extends BaseActivity implements OnQrCodeScanListener {

    /**
     * Code that onRequestPermissionsResult checks to recognise the answer to the camera request.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 9898;
    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    private static final String TAG = "QrcodeScanActivity";
    /**
     * Main-thread handler for the delayed prompt; stopCamera clears every pending message on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sound player created on every resume and destroyed on pause; it plays the prompt from
     * SoundPromptLoader.getScanUrl.
     */
    private SoundPlayerManager cameraController;
    private TextView rightText;
    private ImageButton rightButton;
    private ImageButton backButton;

    public static void launch(Activity context) {
        Intent intent = new Intent(context, QrcodeScanActivity.class);
        context.startActivityForResult(intent, QrCodeScanConstants.requestCode);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void initView() {

        int defaultStatusBarHeight = (int) getResources().getDimension(com.brirolin.module.qrcode.biz.R.dimen.status_bar_height);
        int statusBarHeight = defaultStatusBarHeight;
        // The module dimension is only a fallback; getIdentifier returns 0 when the platform has
        // no status_bar_height resource, and otherwise that platform value replaces it.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        backButton = findViewById(com.brirolin.module.qrcode.biz.R.id.back_toolbar_btn);
        rightText = findViewById(com.brirolin.module.qrcode.biz.R.id.text_toolbar_right);
        rightButton = findViewById(com.brirolin.module.qrcode.biz.R.id.back_toolbar_btn_right);
        backButton.setOnClickListener(this::cancelScan);
        // Permission is requested on every creation, recreation included; the answer arrives in
        // onRequestPermissionsResult.
        requestCameraPermission();

        // Pushes the back button below the status bar, which setToolbarContent makes transparent;
        // the cast requires the button's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams backButtonLayoutParams = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        backButtonLayoutParams.topMargin = statusBarHeight;
        backButton.setLayoutParams(backButtonLayoutParams);
    }

    private void cancelScan(View view) {
        setResult(android.app.Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Records the exit when an app module is available, then finishes without setting a result, so
     * the caller gets RESULT_CANCELED unless a result was set earlier.
     */
    private void onRightButtonClicked(View view) {
        appmodule.NotificationConfig appModule = ModuleRouter.getAppModule();
        if (appModule != null) {
            appModule.trackExit(this);
        }
        finish();
    }

    /**
     * Records the exit like onRightButtonClicked, but sets RESULT_CANCELED explicitly before
     * finishing.
     */
    private void onRightTextClicked(View view) {
        appmodule.NotificationConfig appModule = ModuleRouter.getAppModule();
        if (appModule != null) {
            appModule.trackExit(this);
        }
        setResult(android.app.Activity.RESULT_CANCELED);
        finish();
    }

    private void stopCamera() {
        // Removing all callbacks cancels a startCameraPreview still waiting out its one-second
        // delay, so no prompt plays after pause; the field keeps the destroyed player until
        // resumeCamera replaces it.
        handler.removeCallbacksAndMessages(null);
        if (cameraController != null) {
            cameraController.destroy();
        }
    }

    private void showPermissionDeniedDialog() {
        // Returns without a dialog when the camera permission is granted by the time this runs, as
        // checked afresh here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String desc1 = getString(R.string.no_permission_to_work_with_qrcode);
        String desc2 = getString(R.string.enable_permission_camera);
        String positiveInfo = getString(R.string.permission_settings);
        String negativeInfo = getString(R.string.cancel);
        PermissionUtil permissionUtil = new PermissionUtil(this);
        // noOp is the callback, so nothing further happens here when the dialog calls back.
        permissionUtil.showSettingsDialog(desc1, desc2, positiveInfo, negativeInfo, QrcodeScanActivity::noOp);
    }

    private static void noOp() {

    }

    private void requestCameraPermission() {
        PermissionUtil permissionUtil = new PermissionUtil(this);
        permissionUtil.requestPermissionsWithCode(this, REQUEST_CAMERA_PERMISSION, CAMERA_PERMISSIONS);
    }

    /**
     * Returns the first non-null visible fragment in the manager's list order, or null when none
     * is visible.
     */
    private Fragment findVisibleFragment() {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private void startCameraPreview() {
        // Runs from the handler one second after resumeCamera, unless stopCamera removed it first.
        if (cameraController != null) {
            String scanUrl = SoundPromptLoader.getScanUrl(this);
            cameraController.playUrl(scanUrl, true);
        }
    }

    /**
     * Replaces any previous player with a fresh one and schedules the prompt; because this runs on
     * every onResume, each return to the screen replays the prompt.
     */
    private void resumeCamera() {
        if (cameraController != null) {
            cameraController.destroy();
        }
        cameraController = SoundPlayerManager.create(this);
        handler.postDelayed(this::startCameraPreview, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before any content is set, since Android rejects window features requested after
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the screen from turning off while this window is showing.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 设置内容
        setContentView(com.brirolin.module.qrcode.biz.R.layout.module_qrcode_activity_qrcode_scan);
        hideActionBar();
        // Only a fresh start adds the fragment; after recreation the fragment manager has already
        // restored it, and adding another would put a second scanner in the container.
        if (savedInstanceState == null) {
            QrcodeScanFragment fragment = QrcodeScanFragment.newInstance();
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction().add(com.brirolin.module.qrcode.biz.R.id.fl_lan_add_container, fragment, "scanQrcodeFragment").commit();
        } else {
            // The listener is a plain field and is not saved, so a restored fragment comes back
            // without one and must be reconnected here, or its scans would never finish the
            // activity.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("scanQrcodeFragment");
            if (restored instanceof QrcodeScanFragment) {
                ((QrcodeScanFragment) restored).setListener(this);
            }
        }

        // Runs after setContentView because it looks up views in that layout.
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it always cancels with RESULT_CANCELED instead of going through
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(android.app.Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppLogger.log(TAG,"onRequestPermissionsResult===");
        // Answers to other request codes only reach super.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            boolean authorized = PermissionUtil.allGranted(grantResults);
            if (!authorized) {
                AppLogger.log(TAG,"onRequestPermissionsResult = false");
                showPermissionDeniedDialog();
            } else {
                AppLogger.log(TAG,"onRequestPermissionsResult = true");
            }
            // When a scan fragment is showing, it is replaced by a new one after the permission
            // answer, whatever it was.
            Fragment visibleFragment = findVisibleFragment();
            if (visibleFragment instanceof QrcodeScanFragment) {
                // The replacement is a new instance, so it needs the listener set again;
                // commitAllowingStateLoss lets the transaction proceed even if the activity's
                // state was already saved, at the cost of that change being absent on restore.
                QrcodeScanFragment fragment = QrcodeScanFragment.newInstance();
                fragment.setListener(this);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(com.brirolin.module.qrcode.biz.R.id.fl_lan_add_container, fragment, "scanQrcodeFragment")
                        .commitAllowingStateLoss();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCamera();
    }

    @Override
    public void onSuccess(String qrCodeContent) {
        Intent data = new Intent();
        data.putExtra(QrCodeScanConstants.qrCodeContentKey, qrCodeContent);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * The null checks are needed because the views are assigned only in initView, and a fragment
     * restored from saved state can call in earlier, during super.onCreate.
     */
    public void setRightViewsVisible(boolean visible) {
        if (rightButton != null) {
            rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (rightText != null) {
            rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public ImageButton getBackButton() {
        return backButton;
    }

    /**
     * Called by the fragment on create and resume with a null label, in which case the layout's
     * existing right text is kept; the click handlers are attached again each time, replacing the
     * previous ones.
     */
    public void setToolbarContent(@DrawableRes int drawable, String rightText) {
        StatusBarUtils.setStatusBarTransparent(this);
        if (backButton != null) {
            backButton.setImageResource(drawable);
        }
        setRightViewsVisible(true);
        if (rightButton != null) {
            rightButton.setOnClickListener(this::onRightButtonClicked);
        }
        if (this.rightText != null) {
            if (!StringUtil.isEmpty(rightText)) {
                this.rightText.setText(rightText);
            }
            this.rightText.setOnClickListener(this::onRightTextClicked);
        }
    }

}
