package com.tg.app.activity.device;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.activity.device.list.DeviceDetailFragment;
import com.tg.data.bean.DeviceItem;

import java.util.ArrayList;

/**
 * A device card's "more" page: the device's detail (services, its event messages, preview,
 * settings and share) shown by DeviceDetailFragment with its own top bar.
 */
public class DeviceBusinessActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(com.tg.app.R.layout.activity_brirolin_local_device_list_container);
        if (savedInstanceState == null) {
            DeviceItem device = getIntent().getParcelableExtra("ext_device_info");
            ArrayList<DeviceItem> devices = getIntent().getParcelableArrayListExtra("ext_event_devices");
            Bundle args = new Bundle();
            args.putParcelable("ext_message_device", device);
            args.putParcelableArrayList("ext_event_devices", devices);
            getSupportFragmentManager().beginTransaction()
                    .replace(com.tg.app.R.id.child_container, DeviceDetailFragment.newInstance(args, true))
                    .commitNow();
        }
    }

    @Override
    protected void initView() {
    }
}
