package com.tg.lamp.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.lamp.R;

import java.util.ArrayList;
import java.util.List;

public class BellSoundSetup {

    /**
     * Looks up the voice file and sets the bundled bell sounds as the cloud list.
     *
     * @param context      context used to look up the voice file
     * @param curVoiceFile voice file passed to the lookup
     * @param devUuid      id stored in each bell entry
     */
    public static void populateDefaults(@NonNull Context context, String curVoiceFile, String devUuid) {
        // Runs the voice file lookup before the list is built; its result is not used here.
        LampSoundHelper.getInstance().findVoiceFile(context, curVoiceFile);

        // The three bundled sounds in display order, each pairing a file name with a localized
        // description.
        List<DeviceBellBean> bellList = new ArrayList<>();
        bellList.add(new DeviceBellBean(devUuid, "now_can_rest.wav", ResourceUtils.getString(R.string.txt_now_can_rest)));
        bellList.add(new DeviceBellBean(devUuid, "study_hard.wav", ResourceUtils.getString(R.string.txt_study_hard)));
        bellList.add(new DeviceBellBean(devUuid, "your_sitting.wav", ResourceUtils.getString(R.string.txt_your_sitting)));
        // Hands the finished list to the shared helper as its cloud list.
        LampSoundHelper.getInstance().setCloudList(bellList);
    }
}
