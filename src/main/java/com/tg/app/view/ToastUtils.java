/*
 * Shows short, centered toasts with a custom layout. One Toast, its TextView and the application
 * Context are cached in static fields and reused across calls. showToastById resolves a string
 * resource and then delegates to showToast.
 */
package com.tg.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.module.appcommon.R;
import com.tg.appcommon.android.ResourceUtils;

public class ToastUtils {
    private static Toast toast;
    private static Context context;
    private static TextView textView;

    //输入Toast内容
    public static void showToast(Context context, String info) {
        // A different application Context discards the cached toast. With the same one, repeated calls
        // update one toast's text instead of creating new ones.
        Context appContext = context.getApplicationContext();
        // The Contexts are compared by reference; clearing toast forces the block below to rebuild
        // the view, the TextView and the Toast.
        if (ToastUtils.context != appContext) {  //更新Context对象
            toast = null;
        }

        if (toast == null) {
            // The layout is inflated with no parent, so it is attached only through setView.
            View view2 = LayoutInflater.from(appContext).inflate(R.layout.layout_msgtoast, null);
            textView = (TextView) view2.findViewById(R.id.msgtv);
            toast = new Toast(appContext);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view2);
            ToastUtils.context = appContext;
        }

        // The text is set on every call, so a cached toast shows the latest message.
        textView.setText(info);
        toast.show();
    }

    //输入Toast资源ID
    public static void showToastById(Context context, int IntString) {
        // The id is resolved through ResourceUtils rather than through the context that was passed
        // in.
        showToast(context, ResourceUtils.getString(IntString));
    }
}
