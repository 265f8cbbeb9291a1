/*
 * Answers alarm-tone queries against the inherited cloud list and local list (mCloudList, mList):
 * whether the configured tone id mIdAlarmTone is present, which local bean matches the selected id
 * mSelectAlarmTone, and what label to show for the selection. deleteNoExistFile is one-shot: once
 * it sets mExist, later calls change nothing and return false.
 */
package com.tg.app.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tg.app.R;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.DeviceBellBean;

public class AlarmToneHelper extends SoundHelper {

    AlarmToneHelper() {
    }

    @NonNull
    public static AlarmToneHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        final static AlarmToneHelper instance = new AlarmToneHelper();
    }

    @Override
    public boolean deleteNoExistFile(@NonNull String id) {
        // After the first call has set mExist, the lists are left untouched and false is returned.
        if (mExist) {
            return false;
        }
        // Only when the configured id equals id is the last cloud entry dropped. mList is cleaned
        // first because the element to remove is looked up through mCloudList, which still holds
        // it at that point.
        if (mCloudList.size() > 0 && mIdAlarmTone.equals(id)) {
            mList.remove(mCloudList.get(mCloudList.size() - 1));
            mCloudList.remove(mCloudList.get(mCloudList.size() - 1));
        }
        // Set even when nothing was removed, so a second call with any id is a no-op.
        mExist = true;
        return true;
    }

    @Override
    public boolean exist() {
        // No configured tone counts as existing.
        if (TextUtils.isEmpty(mIdAlarmTone)) {
            return true;
        }
        for (DeviceBellBean bean : mCloudList) {
            if (mIdAlarmTone.equals(bean.getId())) {
                return true;
            }
        }
        for (DeviceBellBean bean : mList) {
            if (mIdAlarmTone.equals(bean.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public DeviceBellBean getCustomDeviceBellBean() {
        DeviceBellBean deviceBellBean = null;
        for (DeviceBellBean bean : mList) {
            // Returns null when no local bean matches; cloud entries are not searched here.
            if (bean.getId().equals(mSelectAlarmTone)) {
                deviceBellBean = bean;
                break;
            }
        }
        return deviceBellBean;
    }

    @Override
    public String getShowText() {
        // An empty selection shows the default-sound label. Cloud descriptions win over local ones
        // for the same id, and a non-empty id found in neither list falls back to the
        // current-voice label.
        if (TextUtils.isEmpty(mSelectAlarmTone)) {
            return ResourceUtils.getString(R.string.alarm_sound_default);
        }
        for (DeviceBellBean bean : mCloudList) {
            if (mSelectAlarmTone.equals(bean.getId())) {
                return bean.getDescription();
            }
        }

        for (DeviceBellBean bean : mList) {
            if (mSelectAlarmTone.equals(bean.getId())) {
                return bean.getDescription();
            }
        }
        return ResourceUtils.getString(R.string.txt_current_voice);
    }
}
