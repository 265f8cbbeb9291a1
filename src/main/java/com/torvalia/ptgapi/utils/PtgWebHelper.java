/*
 * Loads a landing page into an AdvancedWebView through a WebInterface chosen at run time, and
 * routes the host activity's lifecycle calls to it. loadUrl asks PluginHelper for a plugin class,
 * keeps one instance in a static field, and falls back to the bundled WebManager. The other static
 * methods forward to that instance and do nothing until it exists.
 */
package com.torvalia.ptgapi.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.torvalia.adsdk.lib.constants.Constant;
import com.torvalia.adsdk.lib.helper.core.WebManager;
import com.torvalia.adsdk.lib.helper.interfaces.WebInterface;
import com.torvalia.adsdk.lib.utils.pl.PluginHelper;
import com.torvalia.adsdk.lib.utils.pl.interfaces.PlLoadCallback;
import com.torvalia.ptgapi.widget.titlebar.PtgTitleBarWeb;
import com.torvalia.ptgapi.widget.web.AdvancedWebView;

import java.net.URLDecoder;

public class PtgWebHelper {

    public static final String LAND_URL = "url";

    /**
     * Shared by all callers, so only the page from the most recent loadUrl receives lifecycle and
     * result calls.
     */
    private static WebInterface webInterface ;

    public static void loadUrl(final Activity activity, final PtgTitleBarWeb titleBar,
                               final AdvancedWebView webView, final ProgressBar progressBar,
                               final String landUrl) {
        if (webView == null) {
            return;
        }
        // The class arrives in a callback, so webInterface may still be null just after loadUrl
        // returns.
        PluginHelper.findClass(Constant.PKG_PREFIX + "WebManager", new PlLoadCallback<Class<?>>() {
            @Override
            public void onLoad(Class<?> manager) {
                try {
                    if (manager != null) {
                        // The plugin class needs a public no-argument constructor. A null class or
                        // any reflection failure falls back to WebManager.
                        webInterface = (WebInterface) manager.getConstructor().newInstance();
                    } else {
                        webInterface = new WebManager();
                    }
                } catch (Exception e) {
                    webInterface = new WebManager();
                }

                webInterface.init(activity, titleBar, webView, progressBar, landUrl);
            }
        });

    }

    public static void activityResult(int requestCode, int resultCode, Intent data) {
        if (webInterface == null) {
            return;
        }
        webInterface.onActivityResult(requestCode, resultCode, data);
    }

    public static void pause() {
        if (webInterface == null) {
            return;
        }
        webInterface.pause();
    }

    public static void resume() {
        if (webInterface == null) {
            return;
        }
        webInterface.resume();
    }

    public static void destroy() {
        if (webInterface == null) {
            return;
        }
        webInterface.destroy();
        // Cleared after destroy, so later pause, resume or result calls are ignored until the next
        // loadUrl.
        webInterface = null;
    }

    /**
     * Reads the url extra and URL-decodes it as UTF-8. A null or empty value, or one that fails to
     * decode, is returned as read.
     */
    public static String getLandUrl(Intent intent) {
        String landUrl = intent.getStringExtra(PtgWebHelper.LAND_URL);
        try {
            if (!TextUtils.isEmpty(landUrl)) {
                landUrl = URLDecoder.decode(landUrl, "UTF-8");
            }
        } catch (Exception e) {
        }
        return landUrl;
    }

}
