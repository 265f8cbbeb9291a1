package com.tg.app.activity.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.base.BaseActivity;
import com.tg.app.R;

/**
 * Explains why adding a device needs the location permission (Android shows Wi-Fi networks and
 * BLE devices only to apps that hold it) and asks for it. Started for a result (request code
 * REQUEST_CODE), it answers RESULT_OK when the permission is granted and RESULT_CANCELED when the
 * user refuses or goes back.
 */
public class LocationGrantGuideActivity extends BaseActivity {
    public static final int REQUEST_CODE = 9428;
    private static final int PERMISSION_REQUEST = 1;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LocationGrantGuideActivity.class));
    }

    public static void requestLocation(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LocationGrantGuideActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_grant_guide);
        hideActionBar();
        initView();
    }

    @Override
    protected void initView() {
        findViewById(R.id.back_toolbar).setOnClickListener(v -> finishWith(RESULT_CANCELED));
        findViewById(R.id.btn_location_grant).setOnClickListener(v ->
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            finishWith(granted ? RESULT_OK : RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED);
    }

    private void finishWith(int result) {
        setResult(result);
        finish();
    }
}
