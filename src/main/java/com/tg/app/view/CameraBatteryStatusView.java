/*
 * Draws a camera battery indicator as a single ImageView added to this layout and updated through
 * updateBattery. A level and status that are both -1 hide the view; any other pair makes it
 * visible. The icon and background are then picked from the charging status and the level band,
 * and a Glide-loaded GIF is used while charging below 100. The last status and level are cached,
 * so a repeated identical update changes nothing.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.tg.app.R;

public class CameraBatteryStatusView extends LinearLayout {

    private ImageView batteryIcon;

    /**
     * 0 means not charging; any other value selects the charging visuals. Because the cache starts
     * at 0 and 0, a first call of updateBattery(0, 0) matches it and returns without setting any
     * icon.
     */
    private int status = 0;

    private int level;

    private Context context;

    public CameraBatteryStatusView(Context context) {
        super(context);
        initView(context);
    }

    public CameraBatteryStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraBatteryStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.batteryIcon = new ImageView(context);
        addView(batteryIcon);
    }

    public void updateBattery(int level , int status){
        // The view is hidden only when both values are -1; a single -1 falls through and is drawn
        // like any other number.
        if(level == -1 && status == -1){
            setVisibility(View.GONE);
            return;
        }else{
           if(getVisibility() == View.GONE){
               setVisibility(View.VISIBLE);
           }
        }
        // Visibility is restored before this cache check, so after a hide, sending the previous
        // values again shows the view with the icon it already had.
        if(status == this.status && this.level == level){
            return;
        }
        this.status = status;
        this.level = level;

        // Not charging: each band maps down to one icon, so 75 shows the 70 icon, 20 shows the 30
        // icon and 19 shows the 10 icon.
        if(status == 0){
            setBackgroundResource(R.drawable.camera_player_battery_bg);
            if(level == 100){
                batteryIcon.setImageResource(R.mipmap.icon_camera_player_battery_100);
            }else if(level >= 80){
                batteryIcon.setImageResource(R.mipmap.icon_camera_player_battery_90);
            }else if(level >= 60){
                batteryIcon.setImageResource(R.mipmap.icon_camera_player_battery_70);
            }else if(level >= 40){
                batteryIcon.setImageResource(R.mipmap.icon_camera_player_battery_50);
            }else if(level >= 20){
                batteryIcon.setImageResource(R.mipmap.icon_camera_player_battery_30);
            }else{
                batteryIcon.setImageResource(R.mipmap.icon_camera_player_battery_10);
            }

        }else {
            if(level == 100){
                setBackgroundResource(R.drawable.camera_player_battery_bg);
                batteryIcon.setImageResource(R.mipmap.icon_camera_player_battery_100_charging);
            }else{
                setBackgroundResource(R.drawable.camera_player_battery_charging_bg);
                int drawable = R.mipmap.battery_charging_0;
                // Charging below 100: 70 and above uses the 70 GIF, 30 to 69 uses the 30 GIF, and
                // lower levels keep the 0 GIF. For example, 50 loads battery_charging_30.
                if(level >= 70){
                    drawable = R.mipmap.battery_charging_70;
                }else if(level >= 30){
                    drawable = R.mipmap.battery_charging_30;
                }
                Glide.with(context).asGif().load(drawable).into(batteryIcon);
            }
        }

    }
}
