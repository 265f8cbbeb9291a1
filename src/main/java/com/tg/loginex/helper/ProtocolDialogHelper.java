/*
 * Shows a non-cancelable agreement dialog until the user accepts, and remembers acceptance in the
 * "pre_protocol" shared preference. Agreeing stores the flag, starts the protocol module and runs
 * the caller's runnable. Refusing finishes all tracked activities and exits the process.
 */
package com.tg.loginex.helper;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.LinkTextUtils;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.loginex.R;

public class ProtocolDialogHelper {
    /**
     * When the protocol is already accepted nothing is shown and acceptedRunnable is not run, so
     * callers must continue on their own in that case.
     */
    public void showIfNotAccepted(Activity activity, Runnable acceptedRunnable) {
        if(!isProtocolAccepted(activity)) {
            showProtocolDialog(activity, acceptedRunnable);
        }
    }

    public static boolean isProtocolAccepted(Context context) {
        // A missing key reads as false, so the dialog shows until agreement has been stored once.
        return SharedPrefsUtils.getBooleanOrFalse(context, "pre_protocol");
    }

    private void showProtocolDialog(Activity activity, Runnable acceptedRunnable) {
        CommonDialogBuilder commonDialogBuilder = new CommonDialogBuilder(activity);
        // Legacy HTML mode turns the string's markup into spans. LinkTextUtils then adds link
        // spans, and the web-URL auto-link mask with LinkMovementMethod makes links in the message
        // clickable.
        Spanned text = HtmlCompat.fromHtml(ResourceUtils.getResources().getString(R.string.protocol_content), HtmlCompat.FROM_HTML_MODE_LEGACY);
        commonDialogBuilder
                .withCustomLayout()
                .setTitle(R.string.protocol);
        commonDialogBuilder.getMessageView().setAutoLinkMask(Linkify.WEB_URLS);
        commonDialogBuilder.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
        commonDialogBuilder.setMessage(LinkTextUtils.applyLinkSpans(activity, text));
        commonDialogBuilder
                .setPositiveButton(R.string.agree, view -> onAgree(activity, acceptedRunnable, view))
                .setNegativeButton(R.string.refuse, ProtocolDialogHelper::onRefuse);
        // Without cancel, the only way out of the dialog is agree or refuse.
        commonDialogBuilder.setCancelable(false);
        commonDialogBuilder.showWithBlackTitle();
    }

    /**
     * Refusing finishes every tracked activity and then ends the whole process.
     */
    private static void onRefuse(View v) {
        AppGlobals.getInstance().finishAllActivity();
        System.exit(0);
    }

    private static void onAgree(Activity activity, Runnable acceptedRunnable, View view) {
        // The flag is stored before the module starts and before the caller's runnable runs.
        SharedPrefsUtils.putBooleanAsync(activity, "pre_protocol", true);
        ModuleRouter.getProtocolModule().start(activity);
        // acceptedRunnable may be null; agreeing then only stores the flag and starts the module.
        if(acceptedRunnable != null) {
            acceptedRunnable.run();
        }
    }
}
