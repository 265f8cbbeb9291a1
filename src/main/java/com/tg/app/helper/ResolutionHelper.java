/*
 * Keeps a per-device list of known video resolutions as flat width,height pairs, plus the index of
 * the current pair. It is persisted as one comma-separated string under PREF_KEY_PREFIX + uuid.
 * The constructor loads the list through init. addAndSwitchResolution selects an existing pair, or
 * appends a new pair and saves. The calc and aspect methods scale sizes by the current pair.
 * Stored format is all values followed by the index: 1920x1080 and 1280x720 with the second
 * current gives "1920,1080,1280,720,1".
 */
package com.tg.app.helper;

import android.content.Context;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.TGApplicationBase;

import java.util.ArrayList;
import java.util.List;

public class ResolutionHelper {

    /**
     * Number of list entries that make up one resolution pair.
     */
    private static final int RESOLUTION_single_ELEMENT_NUM = 2;
    public static final String PREF_KEY_PREFIX = "player_single_resolution_";

    public String uuid; // 设备 uuid，用作存储 key 的后缀
    public List<Integer> resolutions = new ArrayList<>(); // [width, height, width, height, ...]
    public int curIndex = 0; // 当前分辨率在列表中的下标，以一组宽高为单位

    public ResolutionHelper(Context context, String uuid) {
        this.uuid = uuid;
        init(context, uuid);
    }

    /**
     * 切换到给定的分辨率，列表中不存在时追加并保存
     */
    public void addAndSwitchResolution(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }

        // i walks the height slots at odd positions, and the pair index is i/2; i=3 gives pair 1.
        // Switching to an existing pair does not save, so the stored index stays old until the
        // next save.
        for (int i = 1; i < resolutions.size(); i += RESOLUTION_single_ELEMENT_NUM) {
            if (resolutions.get(i) == height && resolutions.get(i-1) == width) {
                curIndex = i / RESOLUTION_single_ELEMENT_NUM;
                return;
            }
        }

        resolutions.add(width);
        resolutions.add(height);
        // The new pair is always last; a list size of 4 after adding gives index 1.
        curIndex = resolutions.size() / RESOLUTION_single_ELEMENT_NUM - 1;

        saveResolution();
    }

    /**
     * Returns the width of the first pair whose height matches, or 0 when none matches.
     */
    public int getResolutionWidth(int height) {
        for (int i = 1; i < resolutions.size(); i+=RESOLUTION_single_ELEMENT_NUM) {
            if (resolutions.get(i) == height) {
                return resolutions.get(i -1);
            }
        }

        return 0;
    }

    public int getResolutionHeight(int width) {
        // The size-1 bound stops the i+1 read from passing the end of a list with an odd number of
        // entries.
        for (int i = 0; i < resolutions.size() - 1; i+=RESOLUTION_single_ELEMENT_NUM) {
            if (resolutions.get(i) == width) {
                return resolutions.get(i + 1);
            }
        }

        return 0;
    }

    /**
     * Scales by the current pair and truncates with integer division. Example: current 1920x1080
     * and height 540 give 1920*540/1080 = 960.
     */
    public int calWidth(int height) {
        int resWidth = 0;
        int resHeight = 0;
        // An index past the last pair, or an empty list, leaves both values 0, so the method
        // returns 0.
        if (curIndex < resolutions.size() / RESOLUTION_single_ELEMENT_NUM) {
            resWidth = resolutions.get(curIndex * RESOLUTION_single_ELEMENT_NUM);
            resHeight = resolutions.get(curIndex * RESOLUTION_single_ELEMENT_NUM + 1);
        }
        if (resHeight > 0) {
            return resWidth * height / resHeight;
        }
        return 0;
    }

    public int calHeight(int width) {
        int resWidth = 0;
        int resHeight = 0;
        if (curIndex < resolutions.size() / RESOLUTION_single_ELEMENT_NUM) {
            resWidth = resolutions.get(curIndex * RESOLUTION_single_ELEMENT_NUM);
            resHeight = resolutions.get(curIndex * RESOLUTION_single_ELEMENT_NUM + 1);
        }
        if (resWidth > 0) {
            // Example: current 1280x720 and width 640 give 640*720/1280 = 360.
            return width * resHeight / resWidth;
        }
        return 0;
    }

    public float getAspectRatio() {
        int resWidth = 0;
        int resHeight = 0;
        if (curIndex < resolutions.size() / RESOLUTION_single_ELEMENT_NUM) {
            resWidth = resolutions.get(curIndex * RESOLUTION_single_ELEMENT_NUM);
            resHeight = resolutions.get(curIndex * RESOLUTION_single_ELEMENT_NUM + 1);
        }

        if (resHeight > 0) {
            // Example: 1920x1080 gives about 1.778; no valid current pair gives 0.0.
            return 1.0f * resWidth / resHeight;
        }

        return 0.0f;
    }

    public int getResolutionWidth() {
        if (curIndex < resolutions.size() / RESOLUTION_single_ELEMENT_NUM) {
            return resolutions.get(curIndex * RESOLUTION_single_ELEMENT_NUM);
        }
        return 0;
    }

    public int getResolutionHeight() {
        if (curIndex < resolutions.size() / RESOLUTION_single_ELEMENT_NUM) {
            return resolutions.get(curIndex * RESOLUTION_single_ELEMENT_NUM + 1);
        }
        return 0;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public void saveResolution() {
        if (!StringUtils.equals(uuid, this.uuid)) {
            return;
        }

        // Saves only when the list holds whole pairs and the index points at one of them;
        // otherwise the stored string is left unchanged.
        if (resolutions.size() % RESOLUTION_single_ELEMENT_NUM != 0) {
            return;
        }

        if (curIndex >= resolutions.size() / RESOLUTION_single_ELEMENT_NUM) {
            return;
        }

        StringBuilder resolutionsStr = new StringBuilder();
        for (int i = 0; i < resolutions.size(); i++) {
            resolutionsStr.append(resolutions.get(i));
            resolutionsStr.append(",");
        }

        resolutionsStr.append(curIndex);
        // Writes through the application context instead of a caller-supplied one, so saving needs
        // no Context argument.
        PreferenceUtil.setString(TGApplicationBase.getApplication(), PREF_KEY_PREFIX + uuid, resolutionsStr.toString());
    }

    public void init(Context context, String uuid) {
        // Reloading clears the list first, so calling init again replaces the data rather than
        // merging it; this.uuid is not changed by it.
        String resolutionStr =  PreferenceUtil.getString(context, PREF_KEY_PREFIX + uuid);
        resolutions.clear();
        if (StringUtils.isEmpty(resolutionStr)) {
            return;
        }

        String[] resValues = resolutionStr.split(",");
        // The last token is the current index. A non-numeric token makes parseInt throw
        // NumberFormatException, which is not caught here.
        curIndex = Integer.parseInt(resValues[resValues.length - 1]);
        // A valid string has 2n+1 tokens and an index below n. Example: "1920,1080,0" has 3
        // tokens, 3%2 is 1, and index 0 is less than 1, so it loads. Otherwise the list stays
        // empty and the index resets to 0.
        if (resValues.length % RESOLUTION_single_ELEMENT_NUM != 1 || curIndex >= resValues.length / RESOLUTION_single_ELEMENT_NUM) {
            curIndex = 0;
            return;
        }
        for (int i = 0; i < resValues.length - 1; i++) {
            resolutions.add(Integer.parseInt(resValues[i]));
        }
    }

}
