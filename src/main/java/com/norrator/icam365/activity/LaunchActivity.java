/*
 * Entry activity that shows the launch layout, then on resume forwards to LoginActivity and
 * finishes itself. If a launcher-icon start reaches it while it is not the task root, it finishes
 * at once so no second launch screen is stacked on the existing task. Vivo push extras on the
 * launch intent are copied onto the login intent.
 */
package com.norrator.icam365.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brirolin.base.toolkit.StatusBarUtils;
import com.norrator.icam365.R;
import com.tg.appcommon.android.AppLogger;
import com.tg.login.activity.LoginActivity;
import com.tg.push.TGPushUtils;

public class LaunchActivity extends AppCompatActivity {
    private static final String TAG = "LaunchActivityTAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.log(TAG, "onCreate: ...");
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        StatusBarUtils.setStatusBarTransparent(this);

        if (!isTaskRoot()) {
            // 通过桌面图标启动时，Intent包含category:Intent.CATEGORY_LAUNCHER和action:Intent.ACTION_MAIN
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    // 当前Activity不是任务的根Activity且是通过桌面图标启动时，直接结束当前Activity
                    finish();
                    // Returning skips setContentView; because finish ran in onCreate, onResume is
                    // not reached, so login is not started a second time.
                    return;
                }
            }
        }

        setContentView(R.layout.activity_launch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.log(TAG, "onResume: ...");
        Intent intent = new Intent(this, LoginActivity.class);
        // The login screen always receives an empty "wifi_uuid" extra.
        intent.putExtra("wifi_uuid", "");
        // 用于接收从vivo push跳转过来的数据信息
        Intent launchIntent = getIntent();
        if (TGPushUtils.isIntentContainsVivoMessage(launchIntent)) {
            AppLogger.log(TAG, "put extras for vivo push");
            // All extras are copied, but only when the launch intent carries a vivo message.
            intent.putExtras(launchIntent.getExtras());
        }
        printIntentData();
        startActivity(intent);
        // Finishing removes the launch screen, so going back from login does not return to it.
        finish();
    }

    private void printIntentData() {
        AppLogger.log(TAG, "printIntentData: ...");
    }


}
