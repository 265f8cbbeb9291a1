package com.tg.data.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brirolin.base.toolkit.FileUtil;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.AudioFileUtils;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tones a device can be given: mCloudList holds the ones the server (or the app) offers,
 * mList the ones recorded or synthesised on this phone, kept as "timestamp_kind_description.wav"
 * files in the voice folder (kind 1 a recording, 0 a synthesised text) and numbered -1, -2, ...
 * mIdAlarmTone is the tone the device reports, mSelectAlarmTone the one picked in the list.
 */
public class SoundHelper {
    /** How many tones of one's own can be kept. */
    public static final int MAX_CUSTOM_TONES = 5;
    private static final String TEMP_FILE_NAME = "alarm_tone_temp.pcm";
    private static final int SAMPLE_RATE = 8000;

    protected final List<DeviceBellBean> mList = new ArrayList<>();
    protected final List<DeviceBellBean> mCloudList = new ArrayList<>();
    protected String mIdAlarmTone;
    protected String mSelectAlarmTone;
    /** Whether mIdAlarmTone is in one of the lists; when not, a stand-in entry was added for it. */
    protected boolean mExist = true;
    private AlarmToneCapBean alarmToneCapBean;

    public String getVoiceFileDir(@NonNull Context context) {
        return FileUtil.getAppStorageDir(context) + File.separator + "alarm_tone";
    }

    /** The voice folder, made if missing. */
    public String getDirectory() {
        String dir = getVoiceFileDir(AppGlobals.getAppContext());
        new File(dir).mkdirs();
        return dir;
    }

    public String getFilePath(String fileName) {
        String name = fileName.endsWith(".wav") ? fileName : fileName + ".wav";
        return getDirectory() + File.separator + name;
    }

    public File getTempFile(@NonNull Context context) {
        File dir = new File(getVoiceFileDir(context));
        dir.mkdirs();
        return new File(dir, TEMP_FILE_NAME);
    }

    /** Reads the tones of one's own from the voice folder into mList. */
    public void findVoiceFile(@NonNull Context context, String key) {
        AppLogger.d("findVoiceFile " + key);
        mList.clear();
        String[] names = new File(getVoiceFileDir(context)).list();
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String name : names) {
            if (name.matches("\\d+_\\d_.+\\.wav")) {
                addFile(name.substring(0, name.length() - ".wav".length()));
            }
        }
    }

    /** Adds the tone saved as name + ".wav" to mList under the next free negative id. */
    public void addFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int id = 0;
        for (DeviceBellBean bean : mList) {
            id = Math.min(id, Integer.parseInt(bean.getId()));
        }
        String[] parts = name.split("_", 3);
        String description = parts.length == 3 ? parts[2] : name;
        mList.add(new DeviceBellBean(String.valueOf(id - 1), name, description));
    }

    /** Removes a tone of one's own, and its file; the others can't be deleted. */
    public boolean delete(DeviceBellBean bean) {
        if (!mList.remove(bean)) {
            return false;
        }
        FileUtil.deleteFileIfExists(getFilePath(bean.getName()));
        return true;
    }

    public boolean isCustomExceed() {
        return mList.size() >= MAX_CUSTOM_TONES;
    }

    /** prefix + the smallest number no recording uses yet, or null when no more may be kept. */
    public String getNextPersonalFileDescription(String prefix) {
        if (isCustomExceed()) {
            return null;
        }
        for (int n = 1; ; n++) {
            String description = prefix + n;
            boolean used = false;
            for (DeviceBellBean bean : mList) {
                if (description.equals(bean.getDescription())) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return description;
            }
        }
    }

    public void setCloudList(List<DeviceBellBean> list) {
        mCloudList.clear();
        if (list != null) {
            mCloudList.addAll(list);
        }
    }

    /** The offered tones, then one's own; a new list each time. */
    public List<DeviceBellBean> getAllList() {
        List<DeviceBellBean> all = new ArrayList<>(mCloudList);
        all.addAll(mList);
        return all;
    }

    /**
     * The device's tone; when it is in neither list (a tone of one's own recorded on another
     * phone), a stand-in entry named currentVoiceText is offered for it.
     */
    public void setIdAlarmTone(String id, String currentVoiceText) {
        mIdAlarmTone = id;
        mExist = exist();
        if (!mExist) {
            mCloudList.add(new DeviceBellBean(id, currentVoiceText, currentVoiceText));
        }
    }

    public String getSelectAlarmTone() {
        return mSelectAlarmTone;
    }

    public void setSelectAlarmTone(String id) {
        mSelectAlarmTone = id;
    }

    public boolean exist() {
        if (TextUtils.isEmpty(mIdAlarmTone)) {
            return true;
        }
        for (DeviceBellBean bean : getAllList()) {
            if (mIdAlarmTone.equals(bean.getId())) {
                return true;
            }
        }
        return false;
    }

    /** Drops the stand-in entry once another tone was chosen; true when the lists changed. */
    public boolean deleteNoExistFile(@NonNull String id) {
        if (mExist || !id.equals(mIdAlarmTone)) {
            return false;
        }
        mCloudList.remove(mCloudList.size() - 1);
        mExist = true;
        return true;
    }

    public DeviceBellBean getCustomDeviceBellBean() {
        for (DeviceBellBean bean : mList) {
            if (bean.getId().equals(mSelectAlarmTone)) {
                return bean;
            }
        }
        return null;
    }

    public String getShowText() {
        for (DeviceBellBean bean : getAllList()) {
            if (bean.getId().equals(mSelectAlarmTone)) {
                return bean.getDescription();
            }
        }
        return "";
    }

    public AlarmToneCapBean getAlarmToneCapBean() {
        return alarmToneCapBean;
    }

    public void setAlarmToneCapBean(AlarmToneCapBean alarmToneCapBean) {
        this.alarmToneCapBean = alarmToneCapBean;
    }

    /** The codec the device takes tones in (2 G.711 A-law, 52 PCM), 0 before it said. */
    public int getAudioCodecs() {
        return alarmToneCapBean == null ? 0 : alarmToneCapBean.audioCodecs;
    }

    /**
     * Puts a WAV header before the raw 8 kHz mono samples in file: A-law bytes when the device
     * takes G.711, 16-bit PCM otherwise.
     */
    public void setWaveFileHeader(File file) {
        byte[] data = FileUtil.readFileBytes(file);
        if (data == null) {
            return;
        }
        int codec = getAudioCodecs();
        boolean alaw = codec == AudioFileUtils.CODEC_ID_2;
        int bits = alaw ? 8 : 16;
        long total = data.length + 36 + (alaw ? 14 : 0);
        byte[] header = AudioFileUtils.buildWavHeader(data.length, total, SAMPLE_RATE, 1,
                SAMPLE_RATE * bits / 8, bits, codec);
        FileUtil.deleteFileIfExists(file.getPath());
        FileUtil.appendBytes(file, header);
        FileUtil.appendBytes(file, data);
    }
}
