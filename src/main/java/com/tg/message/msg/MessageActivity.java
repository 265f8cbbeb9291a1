package com.tg.message.msg;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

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
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.message_fragment_container, MessageFragment.newInstance(getIntent().getExtras(), true))
                    .commit();
        }
    }
}
