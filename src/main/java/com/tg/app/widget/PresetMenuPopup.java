package com.tg.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tg.app.R;

/**
 * A small popup with two buttons, tv2 and tv3, used two ways. As a preset row's menu (init): tv2
 * deletes the row; tv3 saves the current position to an empty row (action 0), makes a saved row
 * the watch position (action 1) or clears the watch position on the watch row (action 2). As a
 * number picker (setRange): tv3 hands on the picked value, tv2 cancels. Either button closes it.
 */
public class PresetMenuPopup {
    /** A row state of 0 is an empty row, 1 a saved preset, 2 the watch position. */
    public static final int STATE_EMPTY = 0;
    public static final int STATE_SAVED = 1;
    public static final int STATE_WATCH = 2;

    public interface ItemActionListener {
        void onItemAction(View v, int position, int action);
    }

    public interface OnNumberPickedListener {
        void onNumberPicked(View v, int newVal, int oldVal);
    }

    private final Dialog dialog;
    private final TextView deleteButton;
    private final TextView actionButton;
    private final NumberPicker picker;
    private int position;
    private int action;
    private int oldValue;
    private ItemActionListener itemListener;
    private OnNumberPickedListener numberListener;

    public PresetMenuPopup(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.popup_preset_menu, null);
        deleteButton = root.findViewById(R.id.tv2);
        actionButton = root.findViewById(R.id.tv3);
        picker = root.findViewById(R.id.preset_menu_picker);
        deleteButton.setOnClickListener(this::onButtonClick);
        actionButton.setOnClickListener(this::onButtonClick);
        dialog = new Dialog(context);
        dialog.setContentView(root);
    }

    public PresetMenuPopup init(int position, int state) {
        this.position = position;
        this.action = state == STATE_EMPTY ? 0 : state == STATE_SAVED ? 1 : 2;
        picker.setVisibility(View.GONE);
        deleteButton.setText(R.string.keyboard_delete);
        deleteButton.setVisibility(state == STATE_EMPTY ? View.GONE : View.VISIBLE);
        actionButton.setText(action == 0 ? R.string.preset_menu_save : action == 1 ? R.string.preset_menu_watch : R.string.preset_menu_unwatch);
        return this;
    }

    public PresetMenuPopup setRange(int min, int max) {
        picker.setVisibility(View.VISIBLE);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        oldValue = picker.getValue();
        deleteButton.setText(R.string.cancel);
        actionButton.setText(R.string.confirm);
        return this;
    }

    public void setListener(ItemActionListener listener) {
        this.itemListener = listener;
    }

    public void setOnNumberPickedListener(OnNumberPickedListener listener) {
        this.numberListener = listener;
    }

    public void setOnSelectListener(OnNumberPickedListener listener) {
        setOnNumberPickedListener(listener);
    }

    public void show() {
        dialog.show();
    }

    private void onButtonClick(View v) {
        dialog.dismiss();
        if (itemListener != null) {
            itemListener.onItemAction(v, position, action);
        }
        if (numberListener != null) {
            numberListener.onNumberPicked(v, picker.getValue(), oldValue);
        }
    }
}
