/*
 * Builds the side-menu header for the device list, sends its item clicks to other screens, and
 * runs the sign-out sequence. A caller creates it with an Activity, may set a Callback, then calls
 * attach to inflate the layout that getNavHeaderLayout picks. attach must run before
 * setDeviceCount. Every header row shares one listener that dispatches on the view id. Sign-out
 * runs from a confirm dialog to logout2, then an optional third-party sign-out, then
 * logoutInternal's server request, and ends in finishLogout, which the logoutDone flag guards.
 */
package com.tg.app.activity.device.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.log.collection.AppLogManager;
import com.brirolin.module.login.OverseaLoginManager;
import com.brirolin.module.socket.SocketIoLauncher;
import com.tg.app.MultiVersionHelper;
import com.tg.app.R;
import com.tg.app.TGSdk;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.account.AboutActivity;
import com.tg.app.activity.account.AccountSettingsActivity;
import com.tg.app.activity.account.ToolBoxActivity;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.EmptyBean;
import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.AdvertManager;
import com.tg.loginex.helper.LoginHelper;
import api.BizApiProvider;
import com.tg.push.PushManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Holds the Activity given at construction and uses it for inflation, resources, starting screens
 * and sign-out calls.
 */
public class MineViewContainer {
    public static final String TAG = "MineViewContainer";
    public Activity activity;
    /**
     * Set to true the first time finishLogout runs its cleanup, and this class never resets it. A
     * second sign-out through the same instance only hides the loading view.
     */
    public boolean logoutDone = false;
    /**
     * Optional; every use is null-checked, so a container without a callback still works but gives
     * no loading or click notifications.
     */
    public Callback callback;

    /**
     * Assigned only in attach, so setDeviceCount called before attach dereferences null.
     */
    public TextView deviceCountText;
    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public void setDeviceCount(int count){
        deviceCountText.setText(activity.getResources().getQuantityString(R.plurals.personal_devices_count, count, count));
    }
    public MineViewContainer(Activity activity){
        this.activity = activity;
    }

    /**
     * Opens the configured developer URL, or shows a toast when it is empty; in both cases the
     * callback's onClickButton still fires.
     */
    private void onDeveloperServiceClick(View view) {
        String developerUrl = TGGlobalConfigHelper.getInstance().getDeveloperServiceUrl();
        if(!TextUtils.isEmpty(developerUrl)){
            UriUtil.openServePlayImpl(activity, new Intent(), developerUrl, view.getContext().getString(R.string.brirolin_developer_service), 0);
        }else{
            TGToast.showToast("URL为空");
        }
        if(callback!=null){
            callback.onClickButton();
        }
    }

    public void attach(ViewGroup parent){
        // With attachToRoot set to true, inflate returns the parent itself, so the lookups below
        // search the whole parent and not only the new header.
        View headerView = activity.getLayoutInflater().inflate(getNavHeaderLayout(), parent, true);
        TextView nav_header_main = headerView.findViewById(R.id.text_phone);
        // Shows the stored "pre_username" preference, which the third-party sign-out paths in
        // logout2 clear.
        nav_header_main.setText(PreferenceUtil.getString(activity, "pre_username"));
        RelativeLayout rl_navheader_account = (RelativeLayout) headerView.findViewById(R.id.rl_nav_header_account);
        RelativeLayout rl_navheader_tool = (RelativeLayout) headerView.findViewById(R.id.rl_nav_header_tool);
        RelativeLayout rl_navheader_help = (RelativeLayout) headerView.findViewById(R.id.rl_nav_header_help);
        RelativeLayout rl_navheader_about = (RelativeLayout) headerView.findViewById(R.id.rl_nav_header_about);
        RelativeLayout rl_navheader_logout = (RelativeLayout) headerView.findViewById(R.id.rl_nav_header_logout);
        RelativeLayout rl_navheader_exit_sdk = (RelativeLayout) headerView.findViewById(R.id.rl_nav_header_exit_sdk);
        deviceCountText = (TextView) headerView.findViewById(R.id.device_count);
        // One listener serves every row; onNavViewClick tells them apart by view id.
        View.OnClickListener onClickLister = this::onNavClick;

        rl_navheader_account.setOnClickListener(onClickLister);
        rl_navheader_tool.setOnClickListener(onClickLister);
        rl_navheader_help.setOnClickListener(onClickLister);
        rl_navheader_about.setOnClickListener(onClickLister);
        rl_navheader_logout.setOnClickListener(onClickLister);

        // The exit row works only when the SDK has been initialised; otherwise it is removed from
        // the layout.
        if (TGSdk.getInstance().isInitSdk()) {
            rl_navheader_exit_sdk.setOnClickListener(onClickLister);
        } else {
            rl_navheader_exit_sdk.setVisibility(View.GONE);
        }
        RelativeLayout rl_navheader_developer_service = (RelativeLayout) headerView.findViewById(R.id.rl_nav_header_developer);
        // Not every header layout has this row, hence the null check; the row is hidden in all
        // cases but still gets a listener.
        if (rl_navheader_developer_service != null) {
            rl_navheader_developer_service.setVisibility(View.GONE);
            if(!LanguageUtils.isSimplifiedChinese(activity)){
                rl_navheader_developer_service.setVisibility(View.GONE);
                GoogleUtils.isGoogleChannel();
            }
            rl_navheader_developer_service.setOnClickListener(this::onDeveloperServiceClick);
        }
        applyHibirdsLogo(headerView);
    }

    /**
     * Unknown ids fall through, but the callback still fires. For the logout row it fires right
     * after the dialog is shown, before the user confirms.
     */
    public void onNavViewClick(View v){
        int id = v.getId();
        if (id == R.id.rl_nav_header_account) {
            Intent i = new Intent(activity, AccountSettingsActivity.class);
            activity.startActivity(i);
        } else if (id == R.id.rl_nav_header_tool) {
            Intent i = new Intent(activity, ToolBoxActivity.class);
            activity.startActivity(i);
        } else if (id == R.id.rl_nav_header_help) {
            Intent i = new Intent();
            // The help page opens inside CloudServiceActivity through a route string, and a silent
            // log upload tagged "side-menu-feedback" follows.
            i.putExtra("key_weburl", "#/pages/help/index");
            i.putExtra("ext_cloud_service_type", 0);
            i.setClass(activity, CloudServiceActivity.class);
            activity.startActivity(i);
            AppLogManager.getInstance().uploadSilence("side-menu-feedback");
        } else if (id == R.id.rl_nav_header_about) {
            Intent i = new Intent(activity, AboutActivity.class);
            activity.startActivity(i);
        } else if (id == R.id.rl_nav_header_logout) {
            TGAlertDialog dialog = new TGAlertDialog(activity);
            dialog.builder()
                    .setTitle(activity.getString(R.string.notice))
                    .setMessage(R.string.confirm_to_logout)
                    .setPositiveButton(activity.getString(R.string.brirolin_confirm), this::onLogoutConfirmClick)
                    .setNegativeButton(activity.getString(R.string.brirolin_cancel), MineViewContainer::onLogoutCancelClick)
                    .showWithBlackTitle();
        } else if (id == R.id.rl_nav_header_exit_sdk) {
            // Tells the SDK host, with code 4 and source "devicelist", before closing this
            // activity.
            TGSdk.getInstance().notifyMessage(4, "devicelist");
            activity.finish();
        }

        if(callback!=null){
            callback.onClickButton();
        }
    }

    /**
     * Tears down local state first: the socket connection, the saved login channel, all cameras in
     * CameraHub and the global token. Only then does it send the server logout. The push id falls
     * back to "0" when no push service exists.
     */
    public final void logoutInternal() {
        TGLog.i(TAG, "logoutInternal: ");
        SocketIoLauncher.sendDestroyBroadcast(activity);
        LoginHelper.saveLastLoginChannel("");
        CameraHub.getInstance().removeAll();
        HashMap<String, String> params = new HashMap<>();
        params.put("push_channel", "aliyun");
        params.put("push_id", PushManager.managerService() != null ? PushManager.managerService().getDeviceId() : "0");
        TGApplicationBase.getInstance().putGlobalObject("TGApp_token", "");
        // The request runs on the io scheduler and reports on the main thread, so finishLogout
        // always runs on the UI thread.
        BizApiProvider.getBizApi().logout(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    // Success only logs; navigation is left to onFinish so that it also happens
                    // when the request fails.
                    @Override
                    public void onSuccess(EmptyBean model) {
                        TGLog.i(TAG, "API call onSuccess");
                    }

                    @Override
                    public void onFinish() {
                        // onFinish and onOtherError can both call finishLogout for one request;
                        // the logoutDone guard keeps the cleanup to a single run.
                        finishLogout();
                    }

                    @Override
                    public void onOtherError(String errCode) {
                        finishLogout();
                    }
                });
    }

    /**
     * Both styles start from integer resources and are replaced by stored values only when
     * redirect is enabled and the UI-customize switch is on. The layout is then chosen as a table:
     * home 0 with mine 0 gives standard, 0 with 1 gives fill, 1 with 0 gives clean and 1 with 1
     * gives button. Any other pair, for example home 2, falls back to clean.
     */
    public final int getNavHeaderLayout() {
        int layoutBrirolinGlobalHomePageStyle = activity.getResources().getInteger(com.module.commonui.R.integer.layout_brirolin_global_home_page_style);
        if (TGResources.isRedirectEnabled()) {
            if (TGResources.readUiCustomizeSwitch(activity)) {
                layoutBrirolinGlobalHomePageStyle = TGResources.readHomePageStyle(activity);
            }
        }

        int layoutBrirolinGlobalMinePageStyle = activity.getResources().getInteger(com.module.commonui.R.integer.layout_brirolin_global_mine_page_style);
        if (TGResources.isRedirectEnabled()) {
            if (TGResources.readUiCustomizeSwitch(activity)) {
                layoutBrirolinGlobalMinePageStyle = TGResources.readMinePageStyle(activity);
            }
        }

        if (layoutBrirolinGlobalHomePageStyle == 0) {
            if (layoutBrirolinGlobalMinePageStyle == 0) {
                return R.layout.nav_header_main_standard;
            } else if (layoutBrirolinGlobalMinePageStyle == 1) {
                return R.layout.nav_header_main_fill;
            }
        } else if (layoutBrirolinGlobalHomePageStyle == 1) {
            if (layoutBrirolinGlobalMinePageStyle == 0) {
                return R.layout.nav_header_main_clean;
            } else if (layoutBrirolinGlobalMinePageStyle == 1) {
                return R.layout.nav_header_main_button;
            }
        }
        return R.layout.nav_header_main_clean;
    }

    /**
     * Shows the logo view only when AppHelper reports a Hibirds build; layouts without the view
     * are left alone.
     */
    public final void applyHibirdsLogo(View view) {
        boolean isHibirds = AppHelper.isHibirds();
        View viewLogo = view.findViewById(R.id.hibirdLogo);
        if (viewLogo == null) {
            return;
        }
        viewLogo.setVisibility(isHibirds ? View.VISIBLE : View.GONE);
    }

    /**
     * Cancel takes no action; the dialog's own handling governs dismissal.
     */
    public static void onLogoutCancelClick(View view) {
    }
    // Runs the post-logout cleanup only once; the loading view is hidden on every call.
    public final void finishLogout() {
        if (!logoutDone) {
            // Turns off the ad requirement, reloads the ad config and clears cached adverts before
            // leaving for the launcher, so the next session starts with no ad state left over.
            AdGlobalConfig.getInstance().setRequireAd(false);
            AdvertManager.INSTANCE.loadConfig(activity);
            AdvertManager.INSTANCE.clearAllAdvert();
            AdHelper.getInstance().clearAdBean();
            MultiVersionHelper.gotoLauncher(activity);
            logoutDone = true;
        }
        if(callback!=null){
            callback.hideLoadingView();
        }
    }
    /**
     * Runs only from the positive button of the logout dialog built in onNavViewClick.
     */
    private void onLogoutConfirmClick(View view) {
        logout2();
    }

    /**
     * Shows the loading view and clears stored device types before any network work. It then picks
     * the sign-out route from the last login channel. Third-party routes clear "pre_username"
     * inside their completion runnable and then call logoutInternal. Every other channel calls
     * logoutInternal directly and leaves "pre_username" as it is.
     */
    public final void logout2() {
        if(callback!=null){
            callback.showLoadingView(activity.getString(R.string.logging_out));
        }
        DeviceTypeStorage.clearAllDevice(activity);
        // Read here, before logoutInternal overwrites it with an empty string; swapping the order
        // would always send control to the plain branch.
        String pre_last_login_channel = LoginHelper.getLastLoginChannel();
        TGLog.i(TAG, "logout: lastChannel = " + pre_last_login_channel);
        if ("LOGIN_CHANNEL_FACEBOOK".equals(pre_last_login_channel)) {
            OverseaLoginManager.logoutFacebook(activity, new Runnable() {
                @Override
                public void run() {
                    PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_username", "");
                    logoutInternal();
                }
            });
        } else if ("LOGIN_CHANNEL_GOOGLE".equals(pre_last_login_channel)) {
            OverseaLoginManager.logoutGoogle(activity, new Runnable() {
                @Override
                public void run() {
                    PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_username", "");
                    logoutInternal();
                }
            });
        } else if ("LOGIN_CHANNEL_LINE".equals(pre_last_login_channel)) {
            OverseaLoginManager.logoutLine(activity, new Runnable() {
                @Override
                public void run() {
                    PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_username", "");
                    logoutInternal();
                }
            });
        } else {
            logoutInternal();
        }
    }
    private void onNavClick(View v) {
        onNavViewClick(v);
    }
    /**
     * Lets the host show or hide a loading view during sign-out and react after any header row is
     * clicked.
     */
    public interface Callback{
        void hideLoadingView();
        void showLoadingView(String text);
        void onClickButton();
    }

}
