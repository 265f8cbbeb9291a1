package com.tg.message.msg;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import com.tg.data.bean.DeviceItem;
import com.tg.message.R;

/**
 * The alarm messages of the devices handed in (ext_event_devices), or of one device
 * (ext_message_device), in a page of their own.
 */
public class MessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            // The device list arrives as a Serializable list; the fragment reads a Parcelable one.
            Serializable devices = args.getSerializable("ext_event_devices");
            if (devices instanceof List) {
                args.putParcelableArrayList("ext_event_devices", new ArrayList<>((List<DeviceItem>) devices));
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.message_fragment_container, MessageFragment.newInstance(args, true))
                    .commit();
        }
    }
}
