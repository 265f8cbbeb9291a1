/*
 * Relative layout that inflates its content into itself and, on request, reveals an open-service
 * panel whose button routes to the VIP page for a given device id.
 */
package com.tg.map.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tg.appcommon.router.ModuleRouter;
import com.tg.map.R;

public class ShowServeMapView extends RelativeLayout {

    private View contentView;

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this view itself, so contentView is the layout
        // and the inflated views are its children.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_show_serve_view, this,true);
    }

    public ShowServeMapView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Each call makes the panel visible and replaces the click listener, capturing the latest
     * activity and device id.
     */
    public void showOpenServe(Activity activity, long deviceId) {
        contentView.findViewById(R.id.electric_ll_open_serve).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.electric_btn_map_open_vip).setOnClickListener(v -> openVip(activity, deviceId, v));
    }


    public ShowServeMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShowServeMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private static void openVip(Activity activity, long deviceId, View v) {
        ModuleRouter.getAppModule().openVipPage(activity, deviceId);
    }

}
