/*
 * Draws a direction indicator over the camera player. It has one central direction image and four
 * separate arrow images, all from an inflated layout. showDirection either shows the single arrow
 * that matches a direction code or swaps the central image for that direction. hideDirections
 * hides all five images. On a configuration change, the up arrow's top margin and the down arrow's
 * bottom margin are reset from a portrait or a landscape dimension resource.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tg.app.R;

public class CameraPlayerPtzView extends LinearLayout {

    public CameraPlayerPtzView(Context context) {
        super(context);
        initView(context);
    }

    public CameraPlayerPtzView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraPlayerPtzView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The central image is used when withArrow is false. The four arrow views are used when it is
     * true.
     */
    private ImageView directionView;
    private ImageView downArrow;
    private ImageView upArrow;
    private ImageView leftArrow;
    private ImageView rightArrow;


    /**
     * Inflates the layout into this view, so the five lookups resolve against its children. Any id
     * missing from the layout leaves its field null, and later visibility calls on that field will
     * fail.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_player_ptz, this);

        directionView = view.findViewById(R.id.camera_player_ptz_direction);
        downArrow = view.findViewById(R.id.camera_player_ptz_direction_down);
        upArrow = view.findViewById(R.id.camera_player_ptz_direction_up);
        leftArrow = view.findViewById(R.id.camera_player_ptz_direction_left);
        rightArrow = view.findViewById(R.id.camera_player_ptz_direction_right);
    }

    /**
     * Both arrows' layout params are cast to ConstraintLayout.LayoutParams, so the arrows must sit
     * inside a ConstraintLayout or the cast throws. Only the up arrow's top margin and the down
     * arrow's bottom margin change; the other margins keep their layout values. The dimension is a
     * float truncated by the int cast, so 12.6 px becomes 12.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            float margin = getResources().getDimension(R.dimen.camera_player_ptz_direction_margin);
            ConstraintLayout.LayoutParams upLayoutParams = (ConstraintLayout.LayoutParams)upArrow.getLayoutParams();
            upLayoutParams.topMargin = (int)margin;
            upArrow.setLayoutParams(upLayoutParams);
            ConstraintLayout.LayoutParams downLayoutParams = (ConstraintLayout.LayoutParams)downArrow.getLayoutParams();
            downLayoutParams.bottomMargin = (int)margin;
            downArrow.setLayoutParams(downLayoutParams);
        }else {
            float margin = getResources().getDimension(R.dimen.camera_player_ptz_direction_margin_land);
            ConstraintLayout.LayoutParams upLayoutParams = (ConstraintLayout.LayoutParams)upArrow.getLayoutParams();
            upLayoutParams.topMargin = (int)margin;
            upArrow.setLayoutParams(upLayoutParams);
            ConstraintLayout.LayoutParams downLayoutParams = (ConstraintLayout.LayoutParams)downArrow.getLayoutParams();
            downLayoutParams.bottomMargin = (int)margin;
            downArrow.setLayoutParams(downLayoutParams);
        }

    }

    // direction: 3 = left, 6 = right, 2 = down, 1 = up
    public void showDirection(int direction, boolean withArrow) {
        // All five images are hidden first, so at most the one matching arrow ends up visible. A
        // code outside 1, 2, 3 and 6 leaves everything hidden.
        if (withArrow) {
            directionView.setVisibility(GONE);
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
            upArrow.setVisibility(GONE);
            downArrow.setVisibility(GONE);
            if (direction == 3) {
                leftArrow.setVisibility(VISIBLE);
            } else if (direction == 6) {
                rightArrow.setVisibility(VISIBLE);
            } else if (direction == 2) {
                downArrow.setVisibility(VISIBLE);
            } else if (direction == 1) {
                upArrow.setVisibility(VISIBLE);
            }
        }else {
            // In this mode the arrow views are not touched, so arrows left visible by an earlier
            // withArrow call stay visible. For an unknown code the central image keeps its
            // previous drawable but is still made visible.
            if (direction == 3) {
                directionView.setImageResource(R.mipmap.camera_player_ptz_direction_left);
            } else if (direction == 6) {
                directionView.setImageResource(R.mipmap.camera_player_ptz_direction_right);
            } else if (direction == 2) {
                directionView.setImageResource(R.mipmap.camera_player_ptz_direction_down);
            } else if (direction == 1) {
                directionView.setImageResource(R.mipmap.camera_player_ptz_direction_up);
            }
            directionView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the central image and all four arrows, whichever mode last showed them.
     */
    public void hideDirections() {
        directionView.setVisibility(GONE);
        downArrow.setVisibility(GONE);
        upArrow.setVisibility(GONE);
        leftArrow.setVisibility(GONE);
        rightArrow.setVisibility(GONE);
    }
}
