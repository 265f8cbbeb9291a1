/*
 * Shows an access-point reset guide for adding a device. Depending on the outcome, it moves on to
 * the AP device list or to the Wi-Fi setup screen. onCreate reads the guide type and device type,
 * then initView picks one of three guide views and wires up its result listener. On each resume
 * the screen starts a Wi-Fi scan or sends the user to Wi-Fi or location settings. When location is
 * granted and the normal guide is shown, it also queues a voice prompt one second later. Pausing
 * removes every queued callback and destroys the sound player.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.device.type.doorbell.DoorbellGuideView;
import app.listener.SearchListener;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.SoundPromptLoader;
import com.tg.data.helper.DeviceTypeHelper;

import java.util.HashMap;

public class ApGuideActivity extends BaseActivity {

    public static final String TAG = "ApGuideActivityTAG";

    /**
     * These are the values of EXTRA_AP_GUIDE_TYPE. When the extra is absent, guideType is 0, which
     * matches none of them, so it gets the normal guide view and the power-prompt branch in
     * onResume.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_LOCK_BELL = 2;
    public static final int TYPE_DOORBELL = 3;

    public static final String EXTRA_AP_GUIDE_TYPE = "ap_guide_type";
    /**
     * initView creates only one of these views, so the other two stay null. onResume relies on
     * normalGuideView being null when a doorbell or lock-bell guide is shown.
     */
    private DoorbellGuideView doorbellGuideView;
    private NormalApGuideView normalGuideView;
    private AddLockBellGuideView lockBellGuideView;

    private String deviceType;
    private int guideType;

    /**
     * Each connectAfterDelay call replaces this with a fresh player, and onPause destroys it.
     */
    private SoundPlayerManager apLoadingHelper;
    /**
     * Bound to the main looper, so delayed prompts run on the UI thread, and cancelPendingWork can
     * clear everything posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_guide);
        hideActionBar();
        guideType = getIntent().getIntExtra(EXTRA_AP_GUIDE_TYPE, 0);
        deviceType = getIntent().getStringExtra("device_type");
        // Must follow the two getIntent reads, because initView branches on deviceType and
        // guideType.
        initView();

        // Reports the start of an app binding session with mode bind_app and event bind_start.
        HashMap<String, String> routeInfo = new HashMap<>();
        routeInfo.put("mode", "bind_app");
        routeInfo.put("event", "bind_start");
        ReportUtil.upload(routeInfo);
        boolean isHasGrantLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Location is only requested when fine location is missing; the screen finishes loading
        // either way.
        if (!isHasGrantLocationPermission) {
            LocationGrantGuideActivity.requestLocation(this);
        }

    }


    /**
     * Destroys any previous player before creating a new one, then plays the URL after 1000 ms.
     * Two calls within that second queue two playbacks, and both use the newest player.
     */
    private void connectAfterDelay(final String urlOfSound) {
        if (apLoadingHelper != null) {
            apLoadingHelper.destroy();
        }

        apLoadingHelper = SoundPlayerManager.create(this);
        handler.postDelayed(() -> showProgressMessage(urlOfSound), 1000);
    }

    /**
     * Passes the incoming ApSetWifiActivity_EXT_DEVICE_TYPE extra through unchanged and then
     * finishes, so back navigation skips this guide.
     */
    private void goToApDeviceList() {
        Intent intent = new Intent(getBaseContext(), ApDeviceListActivity.class);
        intent.putExtra("ApSetWifiActivity_EXT_DEVICE_TYPE", getIntent().getStringExtra("ApSetWifiActivity_EXT_DEVICE_TYPE"));
        startActivity(intent);
        finish();
    }

    /**
     * Passing null removes every pending delayed prompt, not only the latest one.
     */
    private void cancelPendingWork() {
        handler.removeCallbacksAndMessages(null);
        if (apLoadingHelper != null) {
            apLoadingHelper.destroy();
        }
    }

    /**
     * Reads the field when the delayed task runs, so it plays on whichever player
     * connectAfterDelay created last.
     */
    private void showProgressMessage(String urlOfSound) {
        if (apLoadingHelper != null) {
            apLoadingHelper.playUrl(urlOfSound, true);
        }
    }

    @Override
    protected void initView() {
        RelativeLayout rootLayout = findViewById(R.id.root);
        // The device-type check comes first, so a doorbell device gets the doorbell guide whatever
        // guideType says. Success on the doorbell and lock-bell guides does nothing here.
        if (DeviceTypeHelper.isDoorBell(deviceType)) {
            doorbellGuideView = new DoorbellGuideView(this);
            doorbellGuideView.setOnApResetFinishListener(new SearchListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    // Failure leads to the AP device list when the add flow came from a scan.
                    // Otherwise it leads to Wi-Fi setup, carrying the device type and the incoming
                    // wifi_uuid.
                    if (DeviceProgressFragment.isAddByApAfterScan()) {
                        goToApDeviceList();
                    } else {
                        Intent intent = new Intent(ApGuideActivity.this, ApSetWifiActivityEx.class);
                        intent.putExtra("device_type", deviceType);
                        // An empty string is sent when there is no launching intent.
                        String uuid = getIntent() != null ? getIntent().getStringExtra("wifi_uuid") : "";
                        intent.putExtra("wifi_uuid", uuid);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            rootLayout.addView(doorbellGuideView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else if (guideType == TYPE_LOCK_BELL) {
            lockBellGuideView = new AddLockBellGuideView(this);
            lockBellGuideView.setOnApResetFinishListener(new SearchListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    goToApDeviceList();
                }
            });
            rootLayout.addView(lockBellGuideView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            // Covers TYPE_NORMAL, guideType 0, and TYPE_DOORBELL with a non-doorbell device type.
            normalGuideView = new NormalApGuideView(this);
            normalGuideView.setOnApResetFinishListener(new SearchListener() {
                @Override
                public void onSuccess() {
                    // A successful reset replays the Wi-Fi reset prompt after the one-second
                    // delay.
                    connectAfterDelay(SoundPromptLoader.getWifiResetUrl(ApGuideActivity.this));
                }

                @Override
                public void onFailure() {
                    goToApDeviceList();
                }
            });
            rootLayout.addView(normalGuideView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result is ignored, and the guide stays open.
        if (requestCode == 9428 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Keeps queued prompts from starting and destroys the player while the screen is not in
        // the foreground.
        cancelPendingWork();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the scanner can scan, a disabled Wi-Fi radio opens Wi-Fi settings and an enabled
        // one triggers a scan. Otherwise the location permission guide is shown.
        if (AccessPointScannerHolder.getScanner().isScanAvailable(this)) {
            final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                PermissionGuide.openWifiSettings(DeviceNavigator.resolveActivityContext(this));
            } else {
                wifiManager.startScan();
            }
        } else {
            PermissionGuide.showLocationPermissionGuide(this);
        }

        boolean isHasGrantLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        boolean shouldStartVoiceGuide = isHasGrantLocationPermission;
        // The normal guide refreshes its view and queues the reset prompt, while any other type
        // queues the power prompt. Both need location granted and a normal guide view present, so
        // doorbell and lock-bell screens never queue a prompt here.
        if (guideType == TYPE_NORMAL) {
            // Refresh UI
            if (normalGuideView != null) {
                normalGuideView.refresh();
            }
            if (shouldStartVoiceGuide && normalGuideView instanceof NormalApGuideView) {
                // 没有获取位置权限，不请求语音
                connectAfterDelay(SoundPromptLoader.getWifiResetUrl(this));
            }
        } else {
            if (shouldStartVoiceGuide && normalGuideView instanceof NormalApGuideView) {
                // 没有获取位置权限，不请求语音
                connectAfterDelay(SoundPromptLoader.getWifiPowerUrl(this));
            }
        }


    }
}
