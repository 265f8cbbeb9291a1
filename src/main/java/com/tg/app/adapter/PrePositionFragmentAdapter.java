/*
 * Lays out six fixed slots for the multi-preset switch view, where slot i shows the preset
 * numbered i + 1 and any slot without one shows an add tile. Returning MODE_SWITCH_KEY makes the
 * base constructor publish under FRAGMENT_TAG and turns on the tracking badge and background.
 */
package com.tg.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tg.app.bean.DevicePresetPoints;

/**
 * 预设位的列表适配器 - 多预设位切换显示
 * <p>
 * 每个位置对应编号为位置 + 1 的预设位
 */

public class PrePositionFragmentAdapter extends PrePositionAdapter {
    public static final String FRAGMENT_TAG = "PrePositionFragmentAdapter";

    public PrePositionFragmentAdapter(Context context, PositionListener listener) {
        super(context, listener);
    }

    @Override
    public String getModeKey() {
        return MODE_SWITCH_KEY;
    }

    @Override
    public int getItemViewType(int position) {
        for (DevicePresetPoints point : points) {
            if (position + 1 == point.num) {
                return VIEW_TYPE_ITEM;
            }
        }
        return VIEW_TYPE_ADD;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void setWatchPosition(int pos, int timeout) {
        super.setWatchPosition(pos, timeout);
        // Redraws at once so the tracking badge moves to the new preset.
        notifyDataSetChanged();
    }

    @Override
    public DevicePresetPoints getPoint(int positionIndex) {
        for(int i = 0; i < points.size(); i++){
            DevicePresetPoints point = points.get(i);
            if(point.num == positionIndex + 1){
                return point;
            }
        }
        // Null marks an empty slot; binding only reaches this for item-type slots, which have a
        // match.
        return null;
    }
}
