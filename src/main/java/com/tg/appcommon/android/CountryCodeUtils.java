/*
 * Returns the stored country region code, or the first entry of R.array.country_regionEx when none
 * is stored, cut before any '('.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.text.TextUtils;

import com.module.appcommon.R;
import com.brirolin.base.toolkit.SharedPrefsUtils;

public class CountryCodeUtils {

    public static String getCountryRegionCode(Context ctx) {
        String data = SharedPrefsUtils.getStringOrNull(ctx, "pre_country_region_code");
        if (TextUtils.isEmpty(data)) {
            String[] stringArray = ctx.getResources().getStringArray(R.array.country_regionEx);

            data = stringArray[0];
        }
        // '+86(China)' gives '+86'. A value with '+' but no '(' gives an empty string, since index
        // -1 maps to substring(0, 0).
        if (data.contains("+") || data.contains("(")) {
            int index = data.indexOf("(");
            return data.substring(0, (index < 0 || index >= data.length()) ? 0 : index);
        }
        return data;
    }
}
