/*
 * Builds the account side-menu header of the device list screen and wires its rows to account,
 * tool, help, about, logout and SDK-exit actions. inflateInto picks one of four header layouts
 * from the home and mine page style settings, attaches it, fills in the username and binds row
 * clicks to handleMenuClick. Logout starts from a confirm dialog and goes through logout, which
 * may first sign out of a social channel. performLogout then tears down local sessions and calls
 * the server, and finishLogout leaves the signed-in state once. An optional NavHeaderListener, set
 * through setListener, hears after each action and shows or hides logout progress.
 */
package com.tg.app.activity.device.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.BizApiProvider;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.socket.SocketIoLauncher;
import com.tg.app.R;
import com.tg.app.TgSdk;
import com.tg.app.LoginNavigator;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.account.AboutActivity;
import com.tg.app.activity.account.AccountSettingsActivity;
import com.tg.app.activity.account.ToolBoxActivity;
import com.tg.app.helper.GlobalConfigHelper;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.UiCustomizePrefs;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.EmptyBean;
import com.tg.loginex.helper.LoginHelper;
import com.tg.push.PushManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import social.SocialLogout;

import java.util.HashMap;

public class NavHeaderContainer {

    private static final String LOG_TAG = "MineViewContainer";

    private Activity activity;
    private NavHeaderListener listener;
    /**
     * Guards finishLogout so LoginNavigator.logout runs at most once per instance; nothing resets
     * it to false.
     */
    private boolean sdkInitialized = false;
    /**
     * Assigned by inflateInto and null until then, so setDeviceCount must not run first.
     */
    private TextView deviceCountView;

    public NavHeaderContainer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads both style integers from resources and lets UiCustomizePrefs override them only when
     * redirect and customize are both enabled. Home 0 with mine 0 or 1 gives standard or fill, and
     * home 1 with mine 0 or 1 gives clean or button. Any other pair, such as home 1 with mine 2,
     * falls through to clean.
     */
    private int resolveLayoutId() {
        int homePageStyle = activity.getResources().getInteger(
                com.module.commonui.R.integer.layout_brirolin_global_home_page_style);
        if (UiCustomizePrefs.isRedirectEnabled() && UiCustomizePrefs.isCustomizeEnabled(activity)) {
            homePageStyle = UiCustomizePrefs.getHomePage(activity);
        }

        int minePageStyle = activity.getResources().getInteger(
                com.module.commonui.R.integer.layout_brirolin_global_mine_page_style);
        if (UiCustomizePrefs.isRedirectEnabled() && UiCustomizePrefs.isCustomizeEnabled(activity)) {
            minePageStyle = UiCustomizePrefs.getMinePage(activity);
        }

        if (homePageStyle == 0) {
            if (minePageStyle == 0) {
                return R.layout.nav_header_main_standard;
            } else if (minePageStyle == 1) {
                return R.layout.nav_header_main_fill;
            }
        } else if (homePageStyle == 1) {
            if (minePageStyle == 0) {
                return R.layout.nav_header_main_clean;
            } else if (minePageStyle == 1) {
                return R.layout.nav_header_main_button;
            }
        }
        // default layout
        return R.layout.nav_header_main_clean;
    }

    /**
     * Both logError and onFinish of the logout request call this. The sdkInitialized guard keeps
     * LoginNavigator.logout to one call, while hideProgress runs on every call.
     */
    private void finishLogout() {
        if (!sdkInitialized) {
            LoginNavigator.logout(activity);
            sdkInitialized = true;
        }
        if (listener != null) {
            listener.hideProgress();
        }
    }

    /**
     * Facebook, Google and LINE sign-ins first go through the matching SocialLogout call. Those
     * paths blank "pre_username" and call performLogout from the callback they pass. Every other
     * channel, including an empty one, calls performLogout directly.
     */
    private void logout() {
        if (listener != null) {
            listener.showProgress(activity.getString(R.string.logging_out));
        }
        // Stored device types are cleared before the channel branch, so every path drops them,
        // including the social ones that finish later in a callback.
        DeviceTypeStorage.clearAllDevice(activity);
        // Read here, before performLogout clears the saved channel; a later read would no longer
        // match a social channel.
        String chanel = LoginHelper.getLastLoginChannel();
        AppLogger.i(LOG_TAG, "logout: lastChannel = " + chanel);
        if ("LOGIN_CHANNEL_FACEBOOK".equals(chanel)) {
            SocialLogout.logoutFacebook(activity, () -> {
                SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "pre_username", "");
                performLogout();
            });
        } else if ("LOGIN_CHANNEL_GOOGLE".equals(chanel)) {
            SocialLogout.logoutGoogle(activity, () -> {
                SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "pre_username", "");
                performLogout();
            });
        } else if ("LOGIN_CHANNEL_LINE".equals(chanel)) {
            SocialLogout.logoutLine(activity, () -> {
                SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "pre_username", "");
                performLogout();
            });
        } else {
            performLogout();
        }
    }

    /**
     * Opens the saved developer service URL as an in-app web page, or shows a toast when none is
     * saved; the listener hears onActionDone either way.
     */
    private void openDeveloperService(View view) {
        String url = GlobalConfigHelper.getInstance().getDeveloperServiceUrlSaved();
        if (!TextUtils.isEmpty(url)) {
            Intent intent0 = new Intent();
            CloudServiceNavigator.launchWeb(activity, intent0, url, view.getContext().getString(R.string.brirolin_developer_service), 0);

        } else {
            ToastUtil.postToastText("URL为空");
        }
        if (listener != null) {
            listener.onActionDone();
        }
    }

    /**
     * Local teardown runs before the server call: the socket service gets a destroy broadcast, the
     * last login channel is cleared and all camera connections are dropped. The request sends the
     * push channel and this device's push id, or "0" when no push service is available.
     */
    private void performLogout() {
        AppLogger.i(LOG_TAG, "logoutInternal: ");

        SocketIoLauncher.sendDestroyBroadcast(activity);
        LoginHelper.saveLastLoginChannel("");
        CameraHub.getInstance().disconnectAll();
        HashMap<String, String> map = new HashMap<>();
        map.put("push_channel", "aliyun");

        map.put("push_id", PushManager.managerService() != null ? PushManager.managerService().getDeviceId() : "0");

        // The request runs on the io scheduler and its callbacks come back on the main thread, so
        // finishLogout can start navigation and update the listener's views.
        BizApiProvider.getBizApi().logout(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    protected void onSuccess(EmptyBean entity) {
                        AppLogger.i(LOG_TAG, "API call onSuccess");
                    }

                    @Override
                    protected void logError(String message) {
                        finishLogout();
                    }

                    @Override
                    protected void onFinish() {
                        finishLogout();
                    }
                });
    }

    private static void onCancelLogout(View v) {
        // Nothing
    }

    private void onLogoutConfirmed(View v) {
        logout();
    }

    /**
     * Dispatches on the clicked row's id. The logout row only opens a confirm dialog, and logout
     * starts from its positive button. The SDK exit row notifies the SDK callback and closes the
     * host activity. onActionDone fires after any click, including an unknown id and the logout
     * row before the user confirms.
     */
    protected void handleMenuClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_nav_header_account) {
            Intent it = new Intent(activity, AccountSettingsActivity.class);
            activity.startActivity(it);
        } else if (id == R.id.rl_nav_header_tool) {
            Intent it = new Intent(activity, ToolBoxActivity.class);
            activity.startActivity(it);
        } else if (id == R.id.rl_nav_header_help) {
            Intent intent = new Intent();
            intent.putExtra("key_weburl", "#/pages/help/index");
            intent.putExtra("ext_cloud_service_type", 0);
            intent.setClass(activity, CloudServiceActivity.class);
            activity.startActivity(intent);
            AppLogger.logEvent("side-menu-feedback");
        } else if (id == R.id.rl_nav_header_about) {
            Intent it = new Intent(activity, AboutActivity.class);
            activity.startActivity(it);
        } else if (id == R.id.rl_nav_header_logout) {
            new CommonDialogBuilder(activity)
                    .withCustomLayout()
                    .setTitle(activity.getString(R.string.notice))
                    .setMessage(R.string.confirm_to_logout)
                    .setPositiveButton(activity.getString(R.string.confirm), v -> onLogoutConfirmed(v))
                    .setNegativeButton(activity.getString(R.string.cancel), v -> onCancelLogout(v))
                    .showWithBlackTitle();
        } else if (id == R.id.rl_nav_header_exit_sdk) {
            TgSdk.getInstance().notifyCallback(4, "devicelist");
            activity.finish();
        }
        if (listener != null) {
            listener.onActionDone();
        }
    }

    private void onMenuClick(View view) {
        handleMenuClick(view);
    }

    /**
     * With attachToRoot true, inflate returns parent itself, so every findViewById below searches
     * all of parent, not only the new header.
     */
    public void inflateInto(ViewGroup parent) {
        View nav_view = activity.getLayoutInflater().inflate(resolveLayoutId(), parent, true);

        TextView textPhone = (TextView) nav_view.findViewById(R.id.text_phone);
        // getStringOrNull gives null when no username is stored, and setText then shows empty
        // text.
        textPhone.setText(SharedPrefsUtils.getStringOrNull(activity, "pre_username"));

        RelativeLayout rlAccount = nav_view.findViewById(R.id.rl_nav_header_account);
        RelativeLayout rlTool = nav_view.findViewById(R.id.rl_nav_header_tool);
        RelativeLayout rlHelp = nav_view.findViewById(R.id.rl_nav_header_help);
        RelativeLayout rlAbout = nav_view.findViewById(R.id.rl_nav_header_about);
        RelativeLayout rlLogout = nav_view.findViewById(R.id.rl_nav_header_logout);
        RelativeLayout rlExitSDK = nav_view.findViewById(R.id.rl_nav_header_exit_sdk);
        deviceCountView = nav_view.findViewById(R.id.device_count);

        rlAccount.setOnClickListener(this::onMenuClick);
        rlTool.setOnClickListener(this::onMenuClick);
        rlHelp.setOnClickListener(this::onMenuClick);
        rlAbout.setOnClickListener(this::onMenuClick);
        rlLogout.setOnClickListener(this::onMenuClick);

        // The exit row only responds when the SDK is initialized; otherwise it is removed from the
        // layout.
        if (TgSdk.getInstance().isInitialized()) {
            rlExitSDK.setOnClickListener(this::onMenuClick);
        } else {
            rlExitSDK.setVisibility(View.GONE);
        }

        String chanel = LoginHelper.getLastLoginChannel();
        // 三方登录时，隐藏修改手机号和密码菜单
        if ("LOGIN_CHANNEL_FACEBOOK".equals(chanel)) {
            rlAccount.setVisibility(View.GONE);
        } else if ("LOGIN_CHANNEL_GOOGLE".equals(chanel)) {
            rlAccount.setVisibility(View.GONE);
        } else if ("LOGIN_CHANNEL_LINE".equals(chanel)) {
            rlAccount.setVisibility(View.GONE);
        }

        // Not every header layout has this row, hence the null check.
        RelativeLayout rlDeveloperService = nav_view.findViewById(R.id.rl_nav_header_developer);
        if (rlDeveloperService != null) {
            rlDeveloperService.setVisibility(View.GONE);
            if (!LanguageUtils.isSimplifiedChinese(activity)) {
                rlDeveloperService.setVisibility(View.GONE);
            }
            rlDeveloperService.setOnClickListener(this::openDeveloperService);
        }
    }

    /**
     * Requires inflateInto to have run first. The count in the count's plural, e.g. "3 devices".
     */
    public void setDeviceCount(int count) {
        deviceCountView.setText(activity.getResources().getQuantityString(R.plurals.personal_devices_count, count, count));
    }

    public void setListener(NavHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks. Every call site checks for a null listener, so leaving it unset is allowed;
     * showProgress and hideProgress bracket a logout.
     */
    public interface NavHeaderListener {

        void onActionDone();

        void showProgress(String str);

        void hideProgress();
    }
}
