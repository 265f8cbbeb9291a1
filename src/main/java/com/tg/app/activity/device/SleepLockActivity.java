/*
 * Full-screen overlay that ends on the first tap or back press and returns RESULT_UNLOCKED to
 * whoever started it for a result.
 */
package com.tg.app.activity.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tg.app.R;

public class SleepLockActivity extends Activity {

    public static final int RESULT_UNLOCKED = 100;

    @Override
    public void onBackPressed() {
        // The result is set before finish so the caller's onActivityResult receives
        // RESULT_UNLOCKED.
        setResult(RESULT_UNLOCKED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_sleep_lock);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap is acted on when the finger lifts. This covers touches no view consumed, alongside
        // the decor click listener; either path unlocks.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onBackPressed();

            return true;
        }

        return super.onTouchEvent(event);
    }

}
