/*
 * Wraps a Material BottomSheetDialog whose content is inflated from the layout id a subclass
 * supplies. Every constructor funnels into one setup routine that stores the context, tag and
 * data, builds the dialog and then hands the inflated view to the subclass's initView. The sheet
 * starts out non-cancelable, so back presses and outside taps do not close it until setCancelable
 * or setCanceledOnTouchOutside turn them back on.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class BaseBottomSheetDialog {
    public static final String EXTRA_FROM_LAMP_WIFI_VIDEO = "from_lamp_wifi_video";
    public static final String EXTRA_FROM_SOLAR_VIDEO_MODE = "from_solar_video_mode";
    @NonNull
    protected Context context;
    protected String tag;
    public Object data;
    @NonNull
    protected BottomSheetDialog dialog;
    public BaseBottomSheetDialog(@NonNull Context context) {
        initDialog(context,null,null);
    }
    public BaseBottomSheetDialog(@NonNull Context context,String tag) {
        initDialog(context,tag,null);
    }
    public BaseBottomSheetDialog(@NonNull Context context,String tag,Object data) {
        initDialog(context,tag,data);
    }
    /**
     * getLayoutId and initView run inside the superclass constructor, before any subclass field
     * initializers, so subclass implementations must not rely on their own instance fields.
     */
    private void initDialog(@NonNull Context context, String tag,Object data){
        this.context = context;
        this.tag = tag;
        this.data = data;
        dialog = new BottomSheetDialog(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout_ attributes on the inflated root are not applied.
        View view = layoutInflater.inflate(getLayoutId(), null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        initView(view);
    }
    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener){
        dialog.setOnDismissListener(onDismissListener);
    }
    protected abstract void initView(@NonNull View view);
    protected abstract int getLayoutId();
    public void hide(){
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * A sheet that is already open is dismissed and shown again rather than left alone, and that
     * dismiss also fires any listener set through setDismissListener.
     */
    public void show(){
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }
    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }
}
