/*
 * Developer settings screen. Most controls read their current value from shared preferences or a
 * static flag, and write it back when changed. Controls cover: log upload, HTTP logging, a
 * save-video-data flag kept only in memory, the API environment with its hub host, a custom web
 * host edited in a dialog, a hidden debug section opened by repeated taps, a two-way talk-back
 * choice, an app restart, and a build-info panel. The environment spinner and the hub field both
 * go through applyEnvironment. Network detection opens NetworkDetectionActivity with the current
 * API host and one stored server URL.
 */
package com.tg.app.activity.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.base.BaseActivity;
import com.zaldefen.view.MoreClickView;
import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.environment.Env;
import com.brirolin.core.backend.service.environment.EnvironmentConfig;
import com.brirolin.core.backend.service.environment.EnvironmentManager;
import com.brirolin.module.log.collection.AppLogManager;
import com.tg.app.R;
import com.tg.app.activity.device.add.SelectDeviceActivity;
import com.tg.app.fragment.BlurDialogFragment;
import com.tg.app.helper.TalkBackHelper;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import api.BizApiProvider;
import app.api.ApiUrls;
import app.network.logging.LoggingInterceptor;

public class DevToolsActivity extends BaseActivity {
    private static final String LOG_TAG = "DevToolsActivity_";

    /**
     * Held only in memory, so it returns to false whenever the process restarts. The switch below
     * reads and sets it.
     */
    public static boolean saveVideoData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dev_tools);
        hideActionBar();
        initView();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        findViewById(R.id.layout_logging_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogManager.getInstance().upload(DevToolsActivity.this);
            }
        });

        findViewById(R.id.modify_web_host).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModifyHostDialog();
            }
        });

        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.layout_network_detection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list holds the current API host first, then the value stored under
                // pre_sever_url. getStringOrNull can return null, and that null is added as it is.
                List<String> urls = new ArrayList<>();
                urls.add(ApiUrls.endpointHost);
                String preserverUrl = SharedPrefsUtils.getStringOrNull(AppGlobals.getApplication(), "pre_sever_url");
                urls.add(preserverUrl);
                Intent intent = new Intent(getBaseContext(), NetworkDetectionActivity.class);
                // The cast lets the list travel as a Serializable extra. The receiver reads it
                // back with getStringArrayListExtra.
                intent.putExtra(NetworkDetectionActivity.URLS_EXTRA, (ArrayList<String>) urls);
                startActivity(intent);
            }
        });

        Switch switchHttpIntercept = (Switch) findViewById(R.id.http_intercept_switch);
        // Starts from the interceptor's static flag, so it shows the state even if something else
        // set it.
        switchHttpIntercept.setChecked(LoggingInterceptor.enabled);
        switchHttpIntercept.setOnCheckedChangeListener((buttonView, isChecked) -> onHttpInterceptChanged(buttonView, isChecked));

        Switch switchLog = (Switch) findViewById(R.id.switch_log);
        boolean isEnableLog = SharedPrefsUtils.getBooleanOrFalse(AppGlobals.getApplication(), "com.tg.app.SP_PRE_LOG_ENABLE");
        switchLog.setChecked(isEnableLog);
        switchLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written synchronously, so the new value is already stored when
                // AppLogger.applyLogConfig runs.
                SharedPrefsUtils.putBooleanSync(AppGlobals.getApplication(), "com.tg.app.SP_PRE_LOG_ENABLE", isChecked);
                AppLogger.applyLogConfig(DevToolsActivity.this, 1);
            }
        });

        Switch switchSaveVideoData = (Switch) findViewById(R.id.save_video_data_switch);
        switchSaveVideoData.setChecked(saveVideoData);
        switchSaveVideoData.setOnCheckedChangeListener((buttonView, isChecked) -> onSaveVideoDataChanged(buttonView, isChecked));

        Switch switchApAddAfterQrCode = (Switch) findViewById(R.id.tv_ap_add_after_qrcode_switch);
        // Defaults to false when the preference has never been written.
        switchApAddAfterQrCode.setChecked(SharedPrefsUtils.getBooleanOrFalse(AppGlobals.getApplication(), "ADD_WIFI_DEVICE_BY_AP_AFTER_SCAN_QR_CODE"));
        switchApAddAfterQrCode.setOnCheckedChangeListener((buttonView, isChecked) -> onApAddAfterQrChanged(buttonView, isChecked));

        // The active environment's name is matched against Env names to pick the spinner row.
        String netServiceEnv = EnvironmentManager.INSTANCE.getEnvironment().name();
        final Spinner spinner = (Spinner) findViewById(R.id.server_select);
        // The hub host saved here is the one EnvironmentConfig.configureHub prefers over the
        // chosen environment's own hub; it is applied with the environment.
        final EditText hubEdit = (EditText) findViewById(R.id.edt_dev_tools_hub_url);
        hubEdit.setText(SharedPrefsUtils.getString(AppHolder.getApplication(), EnvironmentConfig.PRE_HUB_URL_KEY, ""));
        // The keyboard action reapplies the current environment, which stores the edited hub host
        // with it. Returning false lets the default action handling continue.
        hubEdit.setOnEditorActionListener((v, actionId, event) -> {
            applyEnvironment(EnvironmentManager.INSTANCE.getEnvironment(), hubEdit);
            return false;
        });
        spinner.setGravity(Gravity.RIGHT);
        // Row 0 is PRODUCT, row 1 is PRE_PRODUCT, and any other environment is row 2. These
        // positions must match the spinner entries, which onItemSelected turns back into an Env by
        // name.
        if (Env.PRODUCT.name().equals(netServiceEnv)) {
            spinner.setSelection(0);
        } else if (Env.PRE_PRODUCT.name().equals(netServiceEnv)) {
            spinner.setSelection(1);
        } else {
            spinner.setSelection(2);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long arg3) {
                // Env.valueOf throws IllegalArgumentException if the row text is not exactly the
                // name of an Env constant.
                Env env = Env.valueOf(spinner.getSelectedItem().toString());
                applyEnvironment(env, hubEdit);
                // Logs the value just stored, read back from preferences.
                AppLogger.info(LOG_TAG, "[env-setting] save = " + SharedPrefsUtils.getString(AppHolder.getApplication(), "com.tg.app.SP_PRE_CHOSE_API_ENV", ""));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        MoreClickView clickView = (MoreClickView) findViewById(R.id.debug_enable);
        View viewDebugLayout = findViewById(R.id.layout_debug);
        boolean isDebugEnable = SharedPrefsUtils.getBooleanOrFalse(AppGlobals.getApplication(), "pre_debug_enable");
        // Only forces the section visible. If the flag is false, the layout's own visibility
        // stays.
        if (isDebugEnable) {
            viewDebugLayout.setVisibility(View.VISIBLE);
        }
        clickView.setOnMoreClickListener(new MoreClickView.OnMoreClickListener() {
            @Override
            public void onMoreClick(int count, boolean isComplete) {
                // Acts only once MoreClickView reports the tap sequence complete. Only GONE counts
                // as hidden; VISIBLE or INVISIBLE are treated as shown and become GONE. The stored
                // flag always matches the new state.
                if (isComplete) {
                    int visibility = viewDebugLayout.getVisibility();
                    boolean isDebugEnable = false;
                    if (visibility == View.GONE) {
                        isDebugEnable = true;
                        viewDebugLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewDebugLayout.setVisibility(View.GONE);
                    }
                    // Written asynchronously. The visibility change above takes effect right away
                    // regardless.
                    SharedPrefsUtils.putBooleanAsync(AppGlobals.getApplication(), "pre_debug_enable", isDebugEnable);
                }
            }
        });

        TextView tvRestartApp = findViewById(R.id.restart_app_tv);
        tvRestartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartApp();
            }
        });

        TextView gitCommitValueTv = findViewById(R.id.git_commit_version__value_tv);
        String gitCommit = AppInstallUtil.getGitCommit(this);
        // The colour changes only when a commit string exists. An empty or null commit still goes
        // into the text below, where null prints as "null".
        if (!TextUtils.isEmpty(gitCommit)) {
            gitCommitValueTv.setTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        }
        // Five fixed-label lines: version name and code with commit, two fixed false values, a
        // fixed core string, and manufacturer-model.
        String versionInfo = "VERSION:    "
                + AppInstallUtil.getVersionName(this)
                + " ("
                + AppInstallUtil.getVersionCode(this)
                + " | "
                + gitCommit
                + ")"
                + "\nGOOGLE | DEBUG:    "
                + "false"
                + " | "
                + "false"
                + "\nCORE:    "
                + "2023.0304.0855.8597"
                + "\nMODEL:    "
                + Build.MANUFACTURER
                + "-"
                + Build.MODEL
                + "\n";
        gitCommitValueTv.setText(versionInfo);

        Spinner spAbilityConfig = (Spinner) findViewById(R.id.sp_tv_talk_back2way);
        // Row 1 means two-way talk-back and row 0 anything else. The listener maps back with pos
        // == 1.
        if (TalkBackHelper.isTalkBack2Way(this)) {
            spAbilityConfig.setSelection(1);
        } else {
            spAbilityConfig.setSelection(0);
        }
        spAbilityConfig.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long arg3) {
                TalkBackHelper.setTalkBack2Way(getBaseContext(), pos == 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * The choice is persisted first, with the hub host, then the API provider is reset, then the
     * environment is switched (which reads the hub host again).
     */
    private static void applyEnvironment(Env env, EditText hubEdit) {
        SharedPrefsUtils.putStringSync(AppHolder.getApplication(), "com.tg.app.SP_PRE_CHOSE_API_ENV", env.name());
        // The field text is trimmed, so surrounding spaces are never stored.
        SharedPrefsUtils.putStringSync(AppHolder.getApplication(), EnvironmentConfig.PRE_HUB_URL_KEY, hubEdit.getText().toString().trim());
        BizApiProvider.reset();
        EnvironmentManager.INSTANCE.setEnvironment(env);
    }

    private void restartApp() {
        // The app's launch intent is wrapped in a PendingIntent and set as an RTC alarm 500 ms
        // ahead. RTC does not wake a sleeping device.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
        // Exits only after the alarm is registered. AlarmManager keeps the alarm after the process
        // ends, and the alarm starts the app again.
        System.exit(0);
    }

    private void onHttpInterceptChanged(CompoundButton buttonView, boolean isChecked) {
        // The interceptor stores its own setting. The extra toast appears only when turning it on.
        LoggingInterceptor.setEnabled(this, isChecked);
        if (isChecked) {
            ToastUtil.postLongToast(this, "注意打开 消息通知 权限！");
        }
    }

    /**
     * Fills the host dialog's view. It shows the current ApiUrls.secondaryUrlThree as a label,
     * caps input at 200 characters, and pre-fills any stored override. The dialog's button saves
     * through saveCustomHost.
     */
    private void setupCustomHostView(View view) {
        View mButResourceuuid = view.findViewById(R.id.btn_scan_qrcode_next);
        EditText mEtResourceuuid = (EditText) view.findViewById(R.id.edt_scan_qrcode_uuid);
        // Selectable text lets the pre-filled host be copied from the field.
        mEtResourceuuid.setTextIsSelectable(true);
        mEtResourceuuid.setTextSize(12);
        mEtResourceuuid.setHint("输入域名，以http(s)开头，以 / 结尾");
        final TextView errorHostTv = (TextView) view.findViewById(R.id.tv_scan_qrcode_uuid_error);
        errorHostTv.setText("当前域名：" + ApiUrls.secondaryUrlThree);
        errorHostTv.setVisibility(View.VISIBLE);
        mEtResourceuuid.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});
        String hostOverride = SharedPrefsUtils.getStringOrNull(AppGlobals.getApplication(), "DEV_TOOLS_CUSTOM_H5_HOST");
        if (!TextUtils.isEmpty(hostOverride)) {
            mEtResourceuuid.setText(hostOverride);
        }

        mButResourceuuid.setOnClickListener((v) -> saveCustomHost(mEtResourceuuid, v));
    }

    /**
     * Written synchronously, then a toast confirms the new on or off state.
     */
    private static void onApAddAfterQrChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPrefsUtils.putBooleanSync(AppGlobals.getApplication(), "ADD_WIFI_DEVICE_BY_AP_AFTER_SCAN_QR_CODE", isChecked);
        if (isChecked) {
            ToastUtil.postToastText("已开启");
        } else {
            ToastUtil.postToastText("已关闭");
        }
    }

    private void showModifyHostDialog() {
        BlurDialogFragment dialogFragment = BlurDialogFragment.newInstance();
        // The dialog builds its content through this initializer, which binds setupCustomHostView
        // to the created view.
        dialogFragment.setViewInitializer(view -> setupCustomHostView(view));
        dialogFragment.show(getFragmentManager(), SelectDeviceActivity.class.getSimpleName());
    }

    /**
     * Only the in-memory flag changes. The toast appears only when turning it on, since the value
     * is lost on restart.
     */
    private static void onSaveVideoDataChanged(CompoundButton buttonView, boolean isChecked) {
        saveVideoData = isChecked;
        if (isChecked) {
            ToastUtil.postToastText("已开启，将在APP重启后失效，有需要请重启后再次设置。");
        }
    }

    /**
     * The host is stored asynchronously and also assigned to ApiUrls.secondaryUrlThree at once, so
     * it applies in this process before the write completes. The whole screen then closes, not
     * just the dialog.
     */
    private void saveCustomHost(EditText editText, View view) {
        String host = editText.getText().toString().trim();
        SharedPrefsUtils.putStringAsync(AppGlobals.getApplication(), "DEV_TOOLS_CUSTOM_H5_HOST", host);
        ToastUtil.postToastText("已保存：\n" + host + "\n立即生效");
        ApiUrls.secondaryUrlThree = host;
        finish();
    }
}
