/*
 * Builds the alarm message page from the player and info views in its layout, links the info view
 * to this activity and to the player, then loads the message from the intent and hands the loaded
 * data to both views. Lifecycle events go on to the player and to the map inside the info view,
 * and the back key goes to the player.
 */
package com.tg.message.msg;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tg.message.R;

/**
 * One alarm message: its clip or cover above, its details below. Extras: ext_event_message,
 * EXT_DEVICE, ext_device_des_key.
 */
public class MessagePlayActivity extends AppCompatActivity {

    /** When the page was created; the player logs its first-frame times against it. */
    public static long startTime;

    private MessagePlayerView playerView;
    private MessageInfoView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before the layout is inflated, so the player's first-frame
        // times include the whole page setup.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_play);
        playerView = findViewById(R.id.message_player_view);
        infoView = findViewById(R.id.message_info_view);
        infoView.setActivity(this);
        infoView.setMessagePlayerView(playerView);
        infoView.setSavedInstanceState(savedInstanceState);
        MessageDataHolder data = new MessageDataHolder(this);
        // Both views read the same holder, and the player is refreshed before the info view is
        // filled.
        data.init(getIntent(), () -> {
            playerView.refresh(data);
            infoView.setMessageInfo(data);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.resume();
        infoView.onMapResume();
    }

    @Override
    protected void onPause() {
        // The views are paused, and later destroyed, before the matching super call; on resume
        // super runs first.
        playerView.pause();
        infoView.onMapPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        playerView.destroy();
        infoView.onMapDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the page closes only if the player view closes it.
        playerView.handleBack();
    }
}
