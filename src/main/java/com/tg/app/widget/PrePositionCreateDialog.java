/*
 * Builds a name-entry dialog for a preset position: create() inflates one of two layouts chosen by
 * mode, wires the cancel and confirm buttons and sizes the card, after which show(), setImage()
 * and setNameText() can be used. create() must run first, because dialog, image and nameEdit stay
 * null until it does. On confirm the trimmed name is checked, the dialog is dismissed and the
 * listener receives the name.
 */
package com.tg.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.joooonho.SelectableRoundedImageView;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.R;
import com.tg.app.view.ByteLengthInputFilter;
import com.tg.appcommon.android.ToastUtil;

public class PrePositionCreateDialog {

    private Dialog dialog;
    private final Context context;
    private SelectableRoundedImageView image;
    EditText nameEdit;
    private OnNameConfirmListener listener;

    public PrePositionCreateDialog(@NonNull Context context) {
        this.context = context;

    }


    private void onConfirmClick(View view) {
        // Whitespace-only input trims to empty, so it shows a toast and leaves the dialog open.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.postToastRes(R.string.bottom_sheet_pre_position_name_empty);
            return;
        }
        // Dismissal happens before the callback, so the dialog is already closed when the listener
        // runs; with no listener the name is simply dropped.
        dialog.dismiss();
        if (listener != null) {
            listener.onNameConfirmed(name);
        }

    }

    public void show() {
        // Showing a dialog over a finishing Activity can fail with a bad window token, so the call
        // is skipped in that case.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        dialog.show();
    }

    @NonNull
    public PrePositionCreateDialog create(@NonNull String mode) {
        int layoutRes = R.layout.dialog_pre_position_create;
        // Only a mode equal to mode_switch, ignoring case, picks the alternate layout; every other
        // value keeps the default.
        if (StringUtil.equalsIgnoreCaseNullSafe(mode, "mode_switch")) {
            layoutRes =  R.layout.dialog_pre_position_create_from_fragment;
        }
        View mView = LayoutInflater.from(context).inflate(layoutRes, null);
        LinearLayout lLayoutBg = mView.findViewById(R.id.lLayout_bg);
        image = mView.findViewById(R.id.dialog_pre_position_img);
        nameEdit = mView.findViewById(R.id.per_position_create_name_edt);
        dialog = new Dialog(context, R.style.alert_dialog);
        dialog.setContentView(mView);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        nameEdit.setFilters(new InputFilter[]{new ByteLengthInputFilter(10)});
        // The card is 80 percent of screen width, e.g. 1080 px gives 864 px, with its height
        // following the content.
        lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (dm.widthPixels * 0.80), FrameLayout.LayoutParams.WRAP_CONTENT));

        mView.findViewById(R.id.btn_neg).setOnClickListener(view -> {
            onCancelClick(view);
        });
        mView.findViewById(R.id.btn_pos).setOnClickListener(view -> {
            onConfirmClick(view);
        });

        return this;
    }

    private void onCancelClick(View view) {
        dialog.dismiss();
    }


    public void setImage(@NonNull Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setListener(@NonNull OnNameConfirmListener listener) {
        this.listener = listener;
    }


    public interface OnNameConfirmListener {
        void onNameConfirmed(@NonNull String name);
    }

    @NonNull
    public PrePositionCreateDialog setNameText(@NonNull String name) {
        nameEdit.setText(name);
        return this;
    }
}
