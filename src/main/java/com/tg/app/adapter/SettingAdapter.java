package com.tg.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.module.appcommon.R;
import com.welveto.custom.base.SettingData;

import java.util.List;

/**
 * The rows of a single-choice settings list: each SettingData shows its title, its note when it
 * has one, and a check mark when its flag is 1.
 */
public class SettingAdapter extends BaseAdapter {
    private final List<SettingData> list;
    private final Context context;
    private float textSizeSp;
    private float markTextSizeSp;
    private boolean checkable = true;
    private boolean showMark = true;
    private int checkIcon;
    private int itemPaddingPx = -1;

    public SettingAdapter(List<SettingData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /** The title size in sp; 0 keeps the layout's. */
    public void setTextSize(float textSizeSp) {
        this.textSizeSp = textSizeSp;
        notifyDataSetChanged();
    }

    /** The note size in sp; 0 keeps the layout's. */
    public void setSubTextSize(float textSizeSp) {
        this.markTextSizeSp = textSizeSp;
        notifyDataSetChanged();
    }

    /** False hides the check mark of the chosen row. */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    /** False hides the notes under the titles. */
    public void setShowMark(boolean showMark) {
        this.showMark = showMark;
        notifyDataSetChanged();
    }

    /** The image of the check mark; 0 keeps the layout's. */
    public void setCheckIcon(int drawableRes) {
        this.checkIcon = drawableRes;
        notifyDataSetChanged();
    }

    /** The space above and below each row's title, in dp. */
    public void setItemPadding(float dp) {
        this.itemPaddingPx = Math.round(dp * context.getResources().getDisplayMetrics().density);
        notifyDataSetChanged();
    }

    /** Makes the row at position the chosen one (flag 1) and every other row not chosen. */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setFlag(i == position ? 1 : 0);
        }
        notifyDataSetChanged();
    }

    /** The row whose flag is 1, or -1 when none is chosen. */
    public int getSelectedPosition() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFlag() == 1) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SettingData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.settings_item, parent, false);
        SettingData data = list.get(position);
        TextView title = view.findViewById(R.id.item_resolution);
        TextView mark = view.findViewById(R.id.settings_item_mark);
        title.setText(data.getTitle());
        if (textSizeSp > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
        if (itemPaddingPx >= 0) {
            title.setPadding(title.getPaddingLeft(), itemPaddingPx, title.getPaddingRight(), itemPaddingPx);
        }
        mark.setText(data.getMark());
        if (markTextSizeSp > 0) {
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, markTextSizeSp);
        }
        mark.setVisibility(!showMark || TextUtils.isEmpty(data.getMark()) ? View.GONE : View.VISIBLE);
        ImageView check = view.findViewById(R.id.imageButton2);
        if (checkIcon != 0) {
            check.setImageResource(checkIcon);
        }
        check.setVisibility(checkable && data.getFlag() == 1 ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
