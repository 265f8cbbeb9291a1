/*
 * Shows a full-screen image explaining playback zoom and closes on a tap anywhere. When the locale
 * is not simplified Chinese, the English image is used. Creating the screen records a preference
 * flag marking the guide as shown.
 */
package com.tg.app.activity.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.app.R;
import com.tg.appcommon.android.LanguageUtils;

public class PlaybackZoomGuideActivity extends Activity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_playback_zoom_guide);

        // The window is forced to fill the screen after its content is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        // The same finishing listener is on the decor view and on the image, so a tap on either
        // closes the guide.
        getWindow().getDecorView().setOnClickListener(listener);

        ImageView iv = findViewById(R.id.iv_playback_zoom_guide);
        iv.setOnClickListener(listener);

        if ( !LanguageUtils.isZhCn(this)) {
            iv.setImageResource(R.mipmap.playback_zoom_guide_en);
        }

        // The flag is written asynchronously as soon as the guide opens, before the user dismisses
        // it.
        SharedPrefsUtils.putBooleanAsync(this, "pre_plackback_zoom_guide", true);
    }

}
