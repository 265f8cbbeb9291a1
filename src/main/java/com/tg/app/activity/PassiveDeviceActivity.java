/*
 * Hosts a device's event page. open() starts the given page class with the device item as the
 * ext_device_info extra, and initView adds the fragment that createFragment builds into
 * fragment_host. Subclasses replace only createFragment and keep this layout and intent handling.
 */
package com.tg.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.fragment.PassiveDeviceFragment;
import com.tg.data.bean.DeviceItem;

/**
 * Detail page of a passive (battery) door or lock bell: its event list with the player, shown by
 * PassiveDeviceFragment. Other devices' event lists (VideoBaseFragment pages) use it as their
 * host through createFragment.
 */
public class PassiveDeviceActivity extends BaseActivity {

    /**
     * The number of days of events that the hosted fragments are asked to show.
     */
    protected static final int DAYS_OF_EVENTS = 7;

    public static void openPassiveDetail(Context context, DeviceItem item) {
        open(context, PassiveDeviceActivity.class, item);
    }

    protected static void open(Context context, Class<? extends PassiveDeviceActivity> page, DeviceItem item) {
        Intent intent = new Intent(context, page);
        intent.putExtra("ext_device_info", item);
        // A context that is not an activity, such as the application, can start an activity only
        // in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        hideActionBar();
        initView();
    }

    @Override
    protected void initView() {
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only while the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_host) == null) {
            DeviceItem item = getIntent().getParcelableExtra("ext_device_info");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_host, createFragment(item))
                    .commit();
        }
    }

    protected Fragment createFragment(DeviceItem item) {
        return PassiveDeviceFragment.newInstance(item, DAYS_OF_EVENTS);
    }
}
