/*
 * Detects brand variants by checking whether the lowercased package name contains a brand
 * constant. Also rewrites and checks lists of definition (bit stream) labels. sortDefinitions
 * relabels adjacent equal labels in place, while needsDefinitionFallback decides, for the primary
 * brand only, whether the list is too short or ends in standard definition.
 */
package com.tg.app.helper;

import android.widget.CheckBox;
import android.widget.TextView;

import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.R;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class VariantHelper {
    private static final String PRIMARY_BRAND_PACKAGE = "com.norrator.qmsy";
    private static final String SUFFIX_BRAND_MARKER = ".buguniao";
    private static final String OTHER_BRAND_PACKAGE = "com.norrator.wecam";
    private static final String PARTNER_BRAND_PACKAGE = "com.norrator.duomige";

    /**
     * Requires a non-empty list because it reads index 0, and mutates the list in place.
     */
    public static void sortDefinitions(List<String> bitStreams) {
        // This dedupe pass only detects repeats; repeatedPosition ends as the index of the last
        // entry already seen earlier.
        List<String> corrections = new ArrayList<>();
        corrections.add(bitStreams.get(0));
        boolean hasRepeated = false;
        int repeatedPosition = -1;
        for (int i = 1; i < bitStreams.size(); i++) {
            if (!corrections.contains(bitStreams.get(i))) {
                corrections.add(bitStreams.get(i));
            } else {
                hasRepeated = true;
                repeatedPosition = i;
            }
        }

        // With a repeat, the backward loop stops before index 0, which is overwritten afterwards;
        // without one, start -1 lets the loop reach index 0.
        int startPosition = 0;
        if (!hasRepeated) {
            startPosition = -1;
        }

        // The last label is always replaced with the high-definition label, whatever it was.
        bitStreams.set(bitStreams.size() - 1, ResourceUtils.getString(R.string.high_definition));
        // Walking backward, a label equal to its right neighbour (ignoring case) moves up one
        // step: normal to high, high to full HD, full HD to UHD. Worked example: distinct [normal,
        // high, X] becomes [normal, high, high], and index 1 then becomes full HD, giving [normal,
        // full HD, high].
        for (int i = bitStreams.size() - 2; i > startPosition; i--) {
            if (StringUtil.equalsIgnoreCaseNullSafe(bitStreams.get(i), bitStreams.get(i + 1))) {
                if (StringUtil.equalsNullSafe(ResourceUtils.getString(R.string.normal_definition), bitStreams.get(i))) {
                    bitStreams.set(i, ResourceUtils.getString(R.string.high_definition));
                } else if (StringUtil.equalsNullSafe(ResourceUtils.getString(R.string.high_definition), bitStreams.get(i))) {
                    bitStreams.set(i, ResourceUtils.getString(R.string.full_high_definition));
                } else if (StringUtil.equalsNullSafe(ResourceUtils.getString(R.string.full_high_definition), bitStreams.get(i))) {
                    bitStreams.set(i, ResourceUtils.getString(R.string.full_high_definition_uhd));
                }
            }
        }

        if (repeatedPosition != -1) {
            // Index 0 takes the current value at the last repeated index. Example: [normal, high,
            // high] has a repeat at 2 and ends as [high, full HD, high].
            bitStreams.set(0, bitStreams.get(repeatedPosition));
        }
    }

    public static boolean isPrimaryBrandApp() {
        String name = AppGlobals.getAppContext().getPackageName();
        AppLogger.debug(PRIMARY_BRAND_PACKAGE, "name = " + name);
        // Substring match on the lowercased package name, so suffixed package names also match.
        return !StringUtil.isEmpty(name)
               && name.toLowerCase().contains(PRIMARY_BRAND_PACKAGE);
    }

    public static void setLightFlashTexts(TextView lightFlashTitle, CheckBox lightFlashSettings,
                                          TextView lightFlashHint) {
        // Sets three fixed slow-flash strings with no brand check.
        lightFlashTitle.setText(R.string.txt_light_flash_slowly);
        lightFlashSettings.setText(R.string.txt_light_flashing_slowly);
        lightFlashHint.setText(R.string.txt_no_slow_flash);
    }

    /**
     * 此方法仅对主品牌包名生效，其他包名返回false
     * 返回当前码流列表是否需要恢复默认码流
     * 码流列表为null或size<=1时，需要显示默认码流
     */
    public static boolean needsDefinitionFallback(List<String> bitStreams) {
        if (!isPrimaryBrandApp()) {
            return false;
        }

        if (bitStreams == null || bitStreams.size() <= 1) {
            return true;
        }

        // Counts distinct labels; 4 or 5 distinct labels means no fallback, even when the last one
        // is standard definition.
        List<String> bits = new ArrayList<>();
        bits.add(bitStreams.get(0));
        for (int i = 1; i < bitStreams.size(); i++) {
            if (!bits.contains(bitStreams.get(i))) {
                bits.add(bitStreams.get(i));
            }
        }
        if (bits.size() == 4 || bits.size() == 5) {
            return false;
        }
        String lastBit = bitStreams.get(bitStreams.size() - 1);

        String sdBit = ResourceUtils.getString(R.string.normal_definition);

        // 最后一个码流为“标清”时，也需要显示默认码流
        if (StringUtil.equalsIgnoreCaseNullSafe(lastBit, "sd")
            || StringUtil.equalsIgnoreCaseNullSafe(sdBit, lastBit)) {
            return true;
        }

        return false;
    }

    public static boolean isCustomVariantApp() {
        String name = AppGlobals.getAppContext().getPackageName();
        // True when the lowercased package name contains OTHER_BRAND_PACKAGE.
        return !StringUtil.isEmpty(name) && name.toLowerCase().contains(OTHER_BRAND_PACKAGE);
    }

    public static boolean isPartnerBrandApp() {
        String name = AppGlobals.getAppContext().getPackageName();
        AppLogger.debug(PARTNER_BRAND_PACKAGE, "name = " + name);
        return !StringUtil.isEmpty(name)
               && name.toLowerCase().contains(PARTNER_BRAND_PACKAGE);
    }

    public static boolean isSuffixBrandApp() {
        String name = AppGlobals.getAppContext().getPackageName();
        AppLogger.debug(PRIMARY_BRAND_PACKAGE, "name = " + name);
        // Only checks for the marker substring, so this can be true alongside another brand check.
        return !StringUtil.isEmpty(name)
               && name.toLowerCase().contains(SUFFIX_BRAND_MARKER);
    }
}
