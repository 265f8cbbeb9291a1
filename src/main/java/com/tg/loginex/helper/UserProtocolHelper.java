/*
 * Shows a consent dialog until the user agrees, and stores that agreement as the boolean
 * preference "pre_protocol". Agreeing writes the flag, tells the login module, then runs the
 * caller's callback. Refusing closes every activity and ends the process. isAgreeProtocol reads
 * the same key, so once the flag is stored userProtocol shows nothing.
 */
package com.tg.loginex.helper;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.appcommon.android.ClickableSpanHelper;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGBusiness;
import com.tg.loginex.R;

public class UserProtocolHelper {

    /**
     * The flag is written before the login module and the runnable are called, so a check of
     * isAgreeProtocol inside the runnable already sees the agreement.
     */
    public static void onProtocolAgreed(Activity activity, Runnable runnable, View v) {
        PreferenceUtil.setBoolean(activity, "pre_protocol", true);
        TGBusiness.getLoginModule().agreeProtocol(activity);
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Closes every activity tracked by the application instance and then ends the process with
     * status 0, so refusing the dialog ends the app.
     */
    public static void exitApp(View v) {
        TGApplicationBase.getInstance().finishAllActivity();
        System.exit(0);
    }

    /**
     * 展示用户协议弹窗
     */
    public void userProtocol(Activity activity, Runnable runnable) {
        // The dialog appears only while no agreement is stored. When agreement is already stored,
        // the runnable is not run here either, so callers must handle that case themselves.
        if (!isAgreeProtocol(activity)) {
            showProtocolDialog(activity, runnable);
        }
    }

    public final void showProtocolDialog(Activity activity, Runnable runnable) {
        TGAlertDialog dialog = new TGAlertDialog(activity);
        // The protocol text is an HTML string resource parsed in legacy mode. ClickableSpanHelper
        // then makes its links tappable.
        Spanned attText = HtmlCompat.fromHtml(ResourcesUtil.getResources()
                .getString(R.string.protocol_content), HtmlCompat.FROM_HTML_MODE_LEGACY);
        dialog.builder().setTitle(R.string.protocol);
        dialog.getMessageTextView()
                .setAutoLinkMask(Linkify.WEB_URLS);
        // A LinkMovementMethod is needed for the clickable spans and auto-linked URLs to receive
        // taps; without it the links render but do nothing.
        dialog.getMessageTextView()
                .setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setMessage(ClickableSpanHelper.getClickableHtml(activity, attText));
        dialog.setPositiveButton(R.string.agree, v -> onProtocolAgreed(activity, runnable, v))
                .setNegativeButton(R.string.refuse, UserProtocolHelper::exitApp);
        // The dialog cannot be cancelled, so back or an outside tap cannot dismiss it; the user
        // must agree or refuse.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static boolean isAgreeProtocol(Context context) {
        return PreferenceUtil.getBoolean(context, "pre_protocol");
    }
}
