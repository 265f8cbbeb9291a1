/*
 * Shows devices found on the local network. onCreate installs a LocalDeviceListFragment and then
 * asks for both location permissions under request code 999. If the result is not all granted, a
 * dialog pointing to settings is offered, but only while fine location is still missing. Coming
 * back to the screen turns LAN search off in CameraHub before refreshing the fragment's list, and
 * back simply finishes.
 */
package com.tg.app.activity.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.base.BaseActivity;
import com.module.appcommon.R;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.device.list.LocalDeviceListFragment;
import com.tg.appcommon.android.PermissionUtil;

/**
 * 局域网设备列表
 */
public class LocalDeviceListActivtiy extends BaseActivity {

    private static final String TAG = "LocalDeviceListActivtiy";
    private LocalDeviceListFragment localDeviceListFragment;

    /**
     * Both location permissions are requested together. The result check needs every one of them
     * granted before it skips the dialog path.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarTransparent(this);
        hideActionBar();

        // Layout and container ids come from com.tg.app.R, while the dialog strings use the
        // imported appcommon R.
        setContentView(com.tg.app.R.layout.activity_brirolin_local_device_list_container);

        localDeviceListFragment = new LocalDeviceListFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(com.tg.app.R.id.child_container, localDeviceListFragment);
        // The fragment is committed synchronously, before the permission prompt appears.
        fragmentTransaction.commitNow();

        requestLocationPermission();
    }

    @Override
    protected void initView() {}


    private void requestLocationPermission() {
        PermissionUtil util = new PermissionUtil(this);
        // The code 999 must stay equal to the value checked in onRequestPermissionsResult.
        util.requestPermissionsWithCode(this, 999, LOCATION_PERMISSIONS);
    }

    private void showLocationPermissionDialog() {
        // Only fine location decides whether the dialog is shown; coarse location is not checked
        // here.
        boolean shouldShow = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        if (shouldShow) {
            String title = getString(R.string.no_permission_to_work_with_search);
            String message = getString(R.string.enable_permission_location);
            String settings = getString(R.string.permission_settings);
            String cancel = getString(R.string.cancel);
            PermissionUtil util = new PermissionUtil(this);
            util.showSettingsDialog(title, message, settings, cancel, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Example: fine granted and coarse denied. allGranted does not report success, so the
        // dialog method is called, but it finds fine location granted and shows nothing.
        if (requestCode == 999 && !PermissionUtil.allGranted(grantResults)) {
            showLocationPermissionDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // LAN search is switched off in CameraHub before the list refresh.
        CameraHub.getInstance().setLanSearchEnabled(false);
        Log.i(TAG, "onRestart: ");
        if (localDeviceListFragment != null) {
            localDeviceListFragment.refreshList();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
