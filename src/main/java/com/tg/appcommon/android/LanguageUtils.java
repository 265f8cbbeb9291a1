/*
 * Switches the app's resource locale and reports the current language, read from the
 * R.string.language resource rather than from the system locale. setLanguage picks an API 24+ path
 * that also sets the process default LocaleList, or an older path that only updates the resources'
 * configuration.
 */
package com.tg.appcommon.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.module.appcommon.R;

import java.util.Locale;

public class LanguageUtils {

    public static final String ZH_CN = "zh-cn"; // 简体
    public static final String EN_US = "en-us"; // 英语

    public static final String EN = "en";


    /**
     * The whole string becomes the Locale language with no region split, so "zh-cn" stays one
     * token; updateConfiguration pushes the change into these resources.
     */
    private static void applyLocaleLegacy(Context ctx, String language) {
        Resources resources = ctx.getResources();
        Configuration cfg = resources.getConfiguration();
        Locale locale = new Locale(language);
        cfg.setLocale(locale);
        resources.updateConfiguration(cfg, resources.getDisplayMetrics());
    }

    public static boolean isSimplifiedChinese(Context ctx) {
        return "zh-cn".equals(getLanguage(ctx));
    }

    public static boolean isChinese(Context ctx) {
        // Matches every value with the "zh-" prefix, not only ZH_CN.
        return getLanguage(ctx).startsWith("zh-");
    }

    public static void setLanguage(Context context, String language) {
        Log.d("pigdreams", "配置语言...默认locale=" + Locale.getDefault());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applyLocaleApi24(context, language);
        } else {
            applyLocaleLegacy(context, language);
        }
        // Only logs the default locale's language after the change.
        getTraditionalChineseLocale();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static void applyLocaleApi24(Context context, String language) {
        Resources resources = context.getResources();
        Locale locale = new Locale(language);
        Configuration config = resources.getConfiguration();
        LocaleList localeList = new LocaleList(locale);
        // Changes the default locale list for the whole process, not just this context.
        LocaleList.setDefault(localeList);
        config.setLocales(localeList);

        context.createConfigurationContext(config);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static Locale getTraditionalChineseLocale() {
        Log.d("pigdreams", "配置语言...language=" + Locale.getDefault().getLanguage());
        return Locale.TRADITIONAL_CHINESE;
    }



    public static String getCountry(Context ctx) {
        // Reads the country of the configuration's primary locale, which is empty after
        // setLanguage because it builds locales from a language alone.
        return ctx.getResources().getConfiguration().locale.getCountry();
    }

    public static boolean isZhCn(Context context) {
        return TextUtils.equals(getLanguage(context), ZH_CN);
    }

    public static boolean isEnUs(Context context) {
        return TextUtils.equals(getLanguage(context), EN_US);
    }

    /**
     * This yields "" when the resource can't be read, because getString swallows errors.
     * isChinese and the equality checks then return false.
     */
    public static String getLanguage(Context context) {
        return ResourceUtils.getString(R.string.language);
    }

}
