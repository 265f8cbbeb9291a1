/*
 * Shows a full-screen popup with setup tips, where one tip text is filled in with the prefix from
 * ApNamePrefix and a close button dismisses it. The constructor only stores the content view and
 * the activity. initViews must run before the popup is shown, because it sets the text, the
 * listeners and the touch flags. On dismiss, the host window's alpha is set back to 1.
 */
package com.tg.app.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.app.R;

public class ApSetupPopupWindow extends PopupWindow {

    private View contentView;
    private Activity activity;

    public ApSetupPopupWindow(View contentView, Activity activity) {
        // The popup is created focusable, but initViews later turns focusability off, so the final
        // behaviour depends on whether initViews was called.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.contentView = contentView;
        this.activity = activity;
    }

    public void initViews() {
        TextView tvSetupTwoContent = contentView.findViewById(R.id.tv_ap_tips_setup_two_content);
        // The string resource must hold a format specifier that takes one String, because the
        // prefix is passed as the only argument.
        tvSetupTwoContent.setText(String.format(activity.getResources().getString(R.string.ap_tips_setup_two_description), ApNamePrefix.INSTANCE.getPrefix()));

        //关闭时恢复页面透明度
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != activity) {
                    // The window attributes are changed and then written back with setAttributes;
                    // changing lp alone would not change what is shown.
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            }
        });

        ((ImageButton) contentView.findViewById(R.id.add_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.setTouchable(true);
        // Touches outside the popup do not dismiss it, so the close button handles dismissal here.
        this.setOutsideTouchable(false);
        this.setFocusable(false);

        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false passes every touch on to the popup's normal handling instead of
                // consuming it.
                return false;
            }
        });
    }
}
