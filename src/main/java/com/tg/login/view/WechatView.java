/*
 * Builds a login button row by picking one of several layout resources from two style indexes and
 * inflating it into itself. Both indexes start from integer resources. When redirect and
 * customization are both enabled in UiCustomizePrefs, they are replaced by the saved login page
 * style and button choice. After inflation, bindViews finds the label and widens the button
 * container to the screen width minus 60dp. Every constructor reaches inflateLayout, so
 * locationText is looked up before setText can be called.
 */
package com.tg.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui2.ScreenUtil;
import com.tg.appcommon.android.UiCustomizePrefs;
import com.tg.login.R;

public class WechatView extends LinearLayout {
    /**
     * Defaults to 0 when the layout_type attribute is absent or the single-argument constructor is
     * used.
     */
    private int layoutType = 0;
    private TextView locationText;

    public WechatView(Context context) {
        super(context);
        inflateLayout(context);
    }
    
    public WechatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WechatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        inflateLayout(context);
    }
    
    private void loadAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WechatView);
        layoutType = a.getInteger(R.styleable.WechatView_layout_type, 0);
        a.recycle();
    }

    public void inflateLayout(Context context) {
        // Fallback layout, kept whenever either index is outside 0..1, for example page style 2 or
        // button style 3.
        int wechatContainerId = R.layout.layout_wetchat_button;
        int defaultLoginPageStyleIndex = context.getResources().getInteger(R.integer.layout_brirolin_global_login_page_style);
        int wechatLoginStyleIndex = context.getResources().getInteger(R.integer.layout_brirolin_global_login_page_wechat_style);
        // Both switches must be on to override the resource values. A saved page style other than
        // "standard" or "background" keeps the resource page index, while the button index is
        // always replaced.
        if(UiCustomizePrefs.isRedirectEnabled() && UiCustomizePrefs.isCustomizeEnabled(context)) {
            String loginPageStyle = UiCustomizePrefs.getLayoutValue(context, "LoginActivity");
            if("standard".equals(loginPageStyle)) {
                defaultLoginPageStyleIndex = 0;
            }
            else if("background".equals(loginPageStyle)) {
                defaultLoginPageStyleIndex = 1;
            }
            wechatLoginStyleIndex = UiCustomizePrefs.getLoginWechatButton(context);
        }

        // Page 0 gives white for button 0 and green for button 1. Page 1 gives
        // layout_wetchat_button1 for button 0 and layout_wetchat_button2 for button 1.
        if(defaultLoginPageStyleIndex == 0) {
            if(wechatLoginStyleIndex == 0) {
                wechatContainerId = R.layout.layout_wetchat_button_white;
            }
            else if(wechatLoginStyleIndex == 1) {
                wechatContainerId = R.layout.layout_wetchat_button_green;
            }
        }
        else if(defaultLoginPageStyleIndex == 1) {
            if(wechatLoginStyleIndex == 0) {
                wechatContainerId = R.layout.layout_wetchat_button1;
            }
            else if(wechatLoginStyleIndex == 1) {
                wechatContainerId = R.layout.layout_wetchat_button2;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated content is added under this view and this view is
        // returned, so bindViews searches the whole subtree.
        View view = inflater.inflate(wechatContainerId, this, true);
        bindViews(view);
    }
    
    public void bindViews(View view) {
        locationText = view.findViewById(R.id.text_location);

        View wetchatContainer = view.findViewById(R.id.wechat_button_container);
        // Layouts without this container id keep the width their XML gives them.
        if(wetchatContainer != null) {
            ViewGroup.LayoutParams layoutParams = wetchatContainer.getLayoutParams();
            // Example: a 1080px-wide screen at density 3 gives 1080 - 180 = 900px.
            layoutParams.width = ScreenUtil.getScreenWidthPx(getContext()) - ScreenUtil.dpToPx(getContext(), 60.0);
            wetchatContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * resId must be a string resource. locationText is null when the chosen layout has no
     * text_location view, since findViewById returns null for a missing id.
     */
    public void setText(int resId) {
        locationText.setText(resId);
    }
}
