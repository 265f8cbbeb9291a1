/*
 * Hosts the signed-in home screen. onCreate puts a HomeFragment, built from the launching intent's
 * extras, into the child container. It then starts the long connection for the current user id,
 * starts SocketIoService and fetches the global config. Activity results, new intents and restarts
 * are passed to homeFragment and to deviceListFragment, each only when non-null. The back key
 * first lets those fragments consume it; otherwise onBackPressed keeps the activity alive by
 * moving the task to the background and closes every camera connection.
 */
package com.tg.app.activity.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.core.initialization.SocketLauncher;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.helper.GlobalConfigHelper;
import com.tg.app.activity.device.list.DeviceListConstants;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.app.activity.device.list.HomeFragment;
import com.tg.app.socket.SocketIoService;
import com.tg.appcommon.android.AppLogger;

/**
 * 设备列表
 */
public class DeviceListActivity extends BaseActivity implements DeviceListConstants {

    private static final String TAG = "DeviceListActivityTAG";

    public static final String EXTRA_NOTIFICATION_UUID = "ext_notification_uuid";
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_LIMIT = "limit";
    public static final String ACTION_UPDATE_LIST = "action_update_list";
    private static final int REQUEST_CODE = 1;

    public static final int MODE_DEFAULT = 1;


    public static final int PAGE_SIZE = 100;


    private DeviceListFragment deviceListFragment;
    private HomeFragment homeFragment;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.i(TAG, "onActivityResult");
        if(deviceListFragment != null) {
            deviceListFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The task is sent to the background instead of finishing, so this activity is kept and
        // resumes through onRestart. Camera connections are closed each time the app is sent back
        // this way.
        moveTaskToBack(true);
        AppLogger.d(TAG, "onBackPressed");
        CameraHub.getInstance().disconnectAll();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added; the platform throws if it
        // is called after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarTransparent(this);

        hideActionBar();
        initView();
        setContentView(R.layout.activity_brirolin_home_container);
        final Window window = getWindow();
        // The translucent-navigation flag is cleared first so that the solid white navigation bar
        // colour takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setNavigationBarColor(Color.WHITE);
        // The launching intent's extras, which may be null, become the fragment's arguments.
        homeFragment = HomeFragment.newInstance(getIntent().getExtras());
        showFragment(homeFragment);
        // The signed-in session's home (after a sign-in or a stored login): the long connection
        // starts for the user, and SocketIoService turns its events into the app's broadcasts.
        SocketLauncher.INSTANCE.launch(HttpConfigurations.getInstance().getUserId());
        startService(new Intent(this, SocketIoService.class));
        // the server's global config (service purchase pages, help links) for the session
        GlobalConfigHelper.getInstance().fetchConfig(null);
    }


    @Override
    protected void onDestroy() {
        AppLogger.d("TG#", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void initView() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the back key so onBackPressed never runs. An active filter in
        // deviceListFragment, or homeFragment reporting it handled the key, keeps the user on this
        // screen. Any other key, or an unhandled back, falls through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (deviceListFragment != null && deviceListFragment.isFilterActive()) {
                    return true;
                }
                if(homeFragment != null && homeFragment.handleBackPressed()) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // onRestart runs only when coming back from the stopped state, for example after the task
        // was moved to the background, so both lists reload then and not on first creation.
        super.onRestart();

        if (homeFragment != null) {
            homeFragment.refresh();
        }

        if (deviceListFragment != null) {
            deviceListFragment.refresh();
        }
    }

    private void showFragment(Fragment fragment) {
      // commitNow runs the replace synchronously, so the fragment is attached before onCreate goes
      // on to start the socket and fetch config.
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.child_container, fragment);
      fragmentTransaction.commitNow();
    }

    /**
     * 重写onNewIntent方法
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() keeps returning the launching intent. The new
        // intent reaches the fragments only through handleNewIntent.
        super.onNewIntent(intent);
        AppLogger.i(TAG, "DevceListActivity onNewIntent "+intent.getExtras());
        AppLogger.i(TAG, "[onNewIntent] intent = " + intent);
        AppLogger.i(TAG, "[onNewIntent] intent.extras = " + intent.getExtras());

        if (homeFragment != null) {
            homeFragment.handleNewIntent(intent);
        }

        if(deviceListFragment != null) {
            deviceListFragment.handleNewIntent(intent);
        }
    }


}
