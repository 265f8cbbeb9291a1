/*
 * Turns a device's list of supported resolution strings and an integer resolution code into a list
 * index, display labels and icon resource ids. Code 1 picks the first entry, codes 5 and 0 pick
 * the last, and codes 2 and 3 pick middle positions that depend on the list size.
 * getResolutionLabel and getResolutionIcon share getResolutionValue to choose an entry, then map
 * that string to a string resource or a mipmap. When the device reports no list, all methods fall
 * back to two levels: code 5 means normal definition at index 1, and any other code means high
 * definition at index 0.
 */
package com.tg.app.view;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.appcommon.android.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ResolutionHelper {
    /**
     * The index matches the entry chosen by getResolutionValue for codes 2, 3 and 5. Examples with
     * five entries: code 2 gives 1, code 3 gives 2 and code 5 gives 4. Code 1 and unknown codes
     * give 0.
     */
    public static int getResolutionIndex(DeviceFeature feature, int resolution) {
        if (feature.getSupportResolutions() == null) {
            return resolution == 5 ? 1 : 0;
        } else {
            // This covers empty and single-entry lists, for which every code maps to 0.
            if (feature.getSupportResolutions().size() < 2) {
                return 0;
            }

            int itemCount = feature.getSupportResolutions().size();
            switch (resolution) {
                case 2:
                    // With three or fewer entries, code 2 shares index 0 with code 1.
                    if (itemCount <= 3) {
                        return 0;
                    } else {
                        return 1;
                    }

                case 3:
                    if (itemCount == 4) {
                        return 2;
                    } else {
                        // Examples: two entries give 1, three give 1 and five give 2.
                        return itemCount / 2;
                    }

                case 5:
                    return itemCount - 1;

                default:
                    return 0;
            }

        }

    }

    /**
     * Returns one label per recognized entry and skips unknown strings, so positions can differ
     * from getSupportResolutions when unknown entries are present. The result is null when the
     * device has no list.
     */
    @NonNull
    public static List<String> getResolutionNames(DeviceFeature feature) {
        if (feature.getSupportResolutions() != null) {

            List<String> names = new ArrayList<>();

            Resources resources = ResourceUtils.getResources();

            for (String resolution : feature.getSupportResolutions()) {
                if (StringUtils.equalsIgnoreCaseNullSafe(resolution, "sd")) {
                    names.add(resources.getString(R.string.normal_definition));
                } else if (StringUtils.equalsIgnoreCaseNullSafe(resolution, "hd")) {
                    names.add(resources.getString(R.string.high_definition));
                } else if (StringUtils.equalsIgnoreCaseNullSafe(resolution, "fhd")) {
                    // "uhd" and "fud" reuse the full-HD label; only "wqhd" has a label of its own.
                    names.add(resources.getString(R.string.full_high_definition));
                } else if (StringUtils.equalsIgnoreCaseNullSafe(resolution, "uhd")) {
                    names.add(resources.getString(R.string.full_high_definition));
                } else if (StringUtils.equalsIgnoreCaseNullSafe(resolution, "fud")) {
                    names.add(resources.getString(R.string.full_high_definition));
                } else if (StringUtils.equalsIgnoreCaseNullSafe(resolution, "wqhd")) {
                    names.add(resources.getString(R.string.full_high_definition_uhd));
                }
            }


            return names;
        }

        return null;
    }

    /**
     * 获取相对清晰度
     *
     * @return 清晰度标识
     */
    @Nullable
    private static String getResolutionValue(DeviceFeature feature, int resolution) {
        // The caller must make sure the list is non-null and non-empty. getResolutionLabel
        // requires at least two entries and getResolutionIcon at least one, so get(itemCount - 1)
        // never sees index -1.
        int itemCount = feature.getSupportResolutions().size();


        String subName = null;
        switch (resolution) {
            case 1:
                subName = feature.getSupportResolutions().get(0);
                break;

            case 2:
                // With three or fewer entries, code 2 yields null, which callers turn into an
                // empty label or icon 0.
                if (itemCount > 3) {
                    subName = feature.getSupportResolutions().get(1);
                }
                break;

            case 3:
                if (itemCount == 4) {
                    subName = feature.getSupportResolutions().get(2);
                } else {
                    // Uses the same itemCount / 2 rule as getResolutionIndex. With a single entry
                    // this is get(0).
                    subName = feature.getSupportResolutions().get(itemCount / 2);
                }
                break;

            // Any code other than 0, 1, 2, 3 and 5 leaves subName null.
            case 0:
            case 5:
                subName = feature.getSupportResolutions().get(itemCount - 1);
                break;

        }

        return subName;
    }

    /**
     * Uses the same case-insensitive mapping as getResolutionNames, but for one value, and returns
     * null for unknown strings.
     */
    private static String toResolutionName(String resolution) {
        Resources resources = ResourceUtils.getResources();

        if (StringUtils.equalsIgnoreCaseNullSafe(resolution, "sd")) {
            return resources.getString(R.string.normal_definition);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(resolution, "hd")) {
            return resources.getString(R.string.high_definition);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(resolution, "fhd")) {
            return resources.getString(R.string.full_high_definition);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(resolution, "uhd")) {
            return resources.getString(R.string.full_high_definition);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(resolution, "fud")) {
            return resources.getString(R.string.full_high_definition);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(resolution, "wqhd")) {
            return resources.getString(R.string.full_high_definition_uhd);
        }

        return null;
    }

    /**
     * 获取相对清晰度名称
     *
     * @return 清晰度名称
     */
    @Nullable
    public static String getResolutionLabel(DeviceFeature feature, int resolution) {
        String subName;
        // Without a list, only code 5 gets the normal-definition label; every other code gets high
        // definition, matching the fallback in getResolutionIndex.
        if (feature.getSupportResolutions() == null) {
            Resources resources = ResourceUtils.getResources();
            switch (resolution) {
                case 5:
                    subName = resources.getString(R.string.normal_definition);
                    break;
                default:
                    subName = resources.getString(R.string.high_definition);
                    break;
            }
        } else {
            // A list of fewer than two entries gives null, meaning no label at all, which is
            // different from the empty string below.
            if (feature.getSupportResolutions().size() < 2) {
                return null;
            }

            String value = getResolutionValue(feature, resolution);

            // An empty string means the code selects nothing for this list. A null from
            // toResolutionName means the selected entry is not a known resolution.
            if (!TextUtils.isEmpty(value)) {
                subName = toResolutionName(value);
            } else {
                subName = "";
            }

        }

        return subName;
    }

    /**
     * 获取相对清晰度标识图片
     *
     * @return 清晰度标识图片
     */
    public static int getResolutionIcon(DeviceFeature feature, int resolution) {

        // Unlike the other methods, a null feature is allowed here and gives icon 0.
        if (feature == null) {
            return 0;
        }

        int resId;

        if (feature.getSupportResolutions() == null) {
            switch (resolution) {
                case 5:
                    resId = R.mipmap.icon_camera_player_sd;
                    break;
                default:
                    resId = R.mipmap.icon_camera_player_hd;
                    break;
            }
        } else if (feature.getSupportResolutions().isEmpty()) {
            resId = 0;
        } else {
            String value = getResolutionValue(feature, resolution);

            if (StringUtils.equalsIgnoreCaseNullSafe(value, "sd")) {
                resId = R.mipmap.icon_camera_player_sd;
            } else if (StringUtils.equalsIgnoreCaseNullSafe(value, "hd")) {
                resId = R.mipmap.icon_camera_player_hd;
            } else if (StringUtils.equalsIgnoreCaseNullSafe(value, "fhd")) {
                resId = R.mipmap.icon_camera_player_fhd;
            } else if (StringUtils.equalsIgnoreCaseNullSafe(value, "uhd")) {
                resId = R.mipmap.icon_camera_player_uhd;
            } else if (StringUtils.equalsIgnoreCaseNullSafe(value, "fud")) {
                // "fud" reuses the FHD icon, while "uhd" and "wqhd" have their own icons.
                resId = R.mipmap.icon_camera_player_fhd;
            } else if (StringUtils.equalsIgnoreCaseNullSafe(value, "wqhd")) {
                resId = R.mipmap.icon_camera_player_wqhd;
            } else {
                // A null value, either from an unmapped code or an unknown string, gives 0.
                resId = 0;
            }
        }

        return resId;
    }
}
