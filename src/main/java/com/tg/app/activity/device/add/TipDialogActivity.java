/*
 * Shows a full-width tip dialog over a transparent window. onCreate reads the device id, auth
 * status and dialog type from the intent, makes the window translucent and then binds the buttons.
 * OK opens the cloud service web screen for authentication and closes. Cancel either returns the
 * device id to the caller or opens the device list, depending on dialogType.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirolin.base.toolkit.StatusBarUtils;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.helper.DeviceNavigator;
import com.tg.data.bean.DeviceSettingsInfo;

import java.lang.reflect.Method;

public class TipDialogActivity extends FragmentActivity {

    public static final String EXTRA_DIALOG_TYPE = "dialog_type";

    /**
     * A value of 1 changes the cancel text and makes cancel return a result; any other value,
     * including the default 0, makes cancel open the device list.
     */
    private int dialogType;

    private long deviceId;
    private String authStatus;
    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // authStatus becomes the iccid query value of the web route; a null authStatus is
                // written as "null".
                String url = "#/pages/authentication/unicom?iccid=" + authStatus;
                Intent intent = new Intent(TipDialogActivity.this, CloudServiceActivity.class);
                // The settings object carries only the device id to the cloud service screen.
                DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
                deviceSettingsInfo.deviceID = deviceId;
                intent.putExtra("key_weburl", url);
                intent.putExtra("ext_cloud_service_type", 0);
                intent.putExtra("key_title", getString(R.string.web_auth_title));
                intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            }
        });

        int textCancel = R.id.text_cancel;
        TextView textCancelView = findViewById(textCancel);
        if (dialogType == 1) {
            textCancelView.setText(R.string.sim_auth_completed);
        }
        findViewById(textCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogType == 1) {
                    // The caller gets RESULT_OK with the device id under ext_device_id, so it only
                    // sees this if it started the dialog for a result.
                    Intent data = new Intent();
                    data.putExtra("ext_device_id", deviceId);
                    setResult(RESULT_OK, data);
                } else {
                    DeviceNavigator.openDeviceListActivity(TipDialogActivity.this);
                }

                finish();
            }
        });
    }

    /**
     * Clears the window and decor backgrounds, then uses reflection to read the activity's hidden
     * options. It finds the nested class whose name contains TranslucentConversionListener and
     * calls convertToTranslucent with a null listener and those options.
     */
    private void makeWindowTranslucent(Activity activity) {

        try {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            activity.getWindow().getDecorView().setBackground(null);
            Method getActivityOptions =
                    Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;

            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }

            }
            // If no nested class matched, the parameter type is null; whatever this lookup throws
            // is caught below.
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarTransparent(this);
        // The extras must be read before initView, because it branches on dialogType and its
        // listeners use deviceId and authStatus.
        deviceId = getIntent().getLongExtra("device_id", 0);
        authStatus = getIntent().getStringExtra("authStatus");
        dialogType = getIntent().getIntExtra(EXTRA_DIALOG_TYPE, 0);
        setContentView(R.layout.layout_tip_dialog_content);
        // The window is as wide as the screen and only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        makeWindowTranslucent(this);
        initView();
    }
}
