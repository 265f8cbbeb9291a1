/*
 * Shows the result screen after a share email is sent. onCreate reads the owner text from the
 * intent and then calls initView, which binds the views and fills the message. The message is
 * filled again on every resume. The next button opens the device list, and toolbar back only
 * finishes this screen.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.ResourceUtils;

public class ShareEmailResultActivity extends BaseActivity {

    public static final String EXTRA_OWNER_INFO = "share_owner_info";

    private String ownerInfo;

    @Override
    protected void initView() {
        // This has to be set before showSuccessMessage runs, because that method skips the text
        // while the view is null.
        this.messageView = findViewById(R.id.app_icon);
        showSuccessMessage();
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceNavigator.openDeviceListActivity(ShareEmailResultActivity.this);
            }
        });
        modifyToolBar(ResourceUtils.getString(R.string.device_function_share), true);
        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_email_result);

        // This is read before initView so that the first showSuccessMessage already has it;
        // without the extra it stays null.
        this.ownerInfo = getIntent().getStringExtra(EXTRA_OWNER_INFO);
        hideActionBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSuccessMessage();
    }

    private void showSuccessMessage() {
        // The owner text is inserted into txt_sent_mail_success; String.format writes a null
        // ownerInfo as the text "null".
        String format = String.format(getString(R.string.txt_sent_mail_success), ownerInfo);
        if (this.messageView != null) {
            this.messageView.setText(format);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * This is assigned in initView and stays null until then.
     */
    private TextView messageView;
}
