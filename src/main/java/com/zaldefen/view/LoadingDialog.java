/*
 * A non-cancelable loading dialog with a transparent window background, a line of tip text and an
 * animated image. The frame animation is started when the dialog shows and stopped when it is
 * dismissed, through listeners registered in the constructor.
 */
package com.zaldefen.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.module.commonui.R;

/**
 * 自定义加载弹框
 */

public class LoadingDialog extends Dialog {

    private final TextView tipView;
    private final ImageView loadingView;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.loadingdialog);
        setContentView(R.layout.pop_loading);
        tipView = findViewById(R.id.load_tip);
        loadingView = findViewById(R.id.doorbell_loading);
        if (getWindow() != null){
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The cast requires that the image's drawable in pop_loading is an AnimationDrawable.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AnimationDrawable)loadingView.getDrawable()).start();
            }
        });
        // A Dialog holds one show listener and one dismiss listener, so setting either again from
        // outside drops the start or stop of the animation.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((AnimationDrawable)loadingView.getDrawable()).stop();
            }
        });
        setCancelable(false);
    }

    public void setTipText(String tip) {
        if (tipView != null){
            tipView.setText(tip);
        }
    }
    /**
     * strId is a string resource id.
     */
    public void setTipResource(int strId) {
        tipView.setText(strId);
    }
}
