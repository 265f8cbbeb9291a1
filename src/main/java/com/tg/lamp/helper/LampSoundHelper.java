/*
 * Singleton sound helper that keeps voice files in a "lamp" folder under the app storage
 * directory.
 */
package com.tg.lamp.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brirolin.base.toolkit.FileUtil;
import com.tg.data.helper.SoundHelper;

import java.io.File;

public class LampSoundHelper extends SoundHelper {
    LampSoundHelper() {}

    /**
     * The holder class is loaded only when getInstance first reads it, so the one instance is
     * created lazily, and class loading makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static final LampSoundHelper instance = new LampSoundHelper();
    }

    public static @NonNull LampSoundHelper getInstance() {
        return LampSoundHelper.InstanceHolder.instance;
    }

    @Override
    public String getVoiceFileDir(@NonNull Context context) {
        return FileUtil.getAppStorageDir(context) + File.separator + "lamp";
    }
}
