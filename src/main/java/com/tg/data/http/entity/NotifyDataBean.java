/*
 * Holds the master push switch, a list of per-tag items, a quiet interval and a do-not-disturb
 * window. Callers read which tags exist or are enabled from the item list, and setPush_params adds
 * any missing tags to it. The Parcel constructor and writeToParcel share one order: is_push, item,
 * undisturbed, then interval.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirolin.base.toolkit.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NotifyDataBean implements Parcelable {
    private final int is_push;//通知总开关
    /**
     * Final: the list reference is fixed once built, but setPush_params adds entries to it.
     */
    private final List<NotifyItemBean> item;//子开关
    private int interval;//通知静默时长
    private UndisturbedBean undisturbed;//免打扰时间段

    /**
     * Reads the list through NotifyItemBean.CREATOR so its entries come back as NotifyItemBean
     * objects.
     */
    protected NotifyDataBean(Parcel in) {
        is_push = in.readInt();
        item = in.createTypedArrayList(NotifyItemBean.CREATOR);
        undisturbed = in.readParcelable(UndisturbedBean.class.getClassLoader());
        interval = in.readInt();
    }

    public static final Creator<NotifyDataBean> CREATOR = new Creator<NotifyDataBean>() {
        @Override
        public NotifyDataBean createFromParcel(Parcel in) {
            return new NotifyDataBean(in);
        }

        @Override
        public NotifyDataBean[] newArray(int size) {
            return new NotifyDataBean[size];
        }
    };

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public UndisturbedBean getUndisturbed() {
        return undisturbed;
    }

    public void setUndisturbed(UndisturbedBean undisturbed) {
        this.undisturbed = undisturbed;
    }

    public List<NotifyItemBean> getItem() {
        return item;
    }

    /**
     * Collects tags of items whose status is true, in list order. Example: items motion(true),
     * sound(false) give [motion]. A null list gives an empty list.
     */
    public List<String> getEnabledPush_params() {
        List<String> push_params = new ArrayList<>();
        if (item == null) {
            return push_params;
        }
        for (NotifyItemBean notifyItemBean : item) {
            if (notifyItemBean.isStatus()) {
                push_params.add(notifyItemBean.getTag());
            }
        }
        return push_params;
    }

    /**
     * Returns every tag, enabled or not, in a new list, so changing the result leaves item
     * untouched.
     */
    public List<String> getPush_params() {
        List<String> push_params = new ArrayList<>();
        if (item == null) {
            return push_params;
        }
        for (NotifyItemBean itemBean : item) {
            push_params.add(itemBean.getTag());
        }
        return push_params;
    }

    /**
     * Appends one new item per tag not already present, compared without case. The new item keeps
     * status false. Example: existing Motion, input [motion, sound, sound] adds sound only once,
     * because the second sound finds the first. Unlike the getters, item and push_params must both
     * be non-null here.
     */
    public void setPush_params(List<String> push_params) {
        for (String tag : push_params) {
            if (!isExist(tag)) {
                NotifyItemBean itemBean = new NotifyItemBean();
                itemBean.setTag(tag);
                item.add(itemBean);
            }
        }
    }

    /**
     * The first case-insensitive match ends the loop; null tags are compared through StringUtil's
     * null-safe check.
     */
    private boolean isExist(String tag) {
        for (NotifyItemBean itemBean : item) {
            if (StringUtil.equalsIgnoreCaseNullSafe(tag, itemBean.getTag())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * interval is written last, after undisturbed, and the constructor reads it last as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(is_push);
        dest.writeTypedList(item);
        dest.writeParcelable(undisturbed, flags);
        dest.writeInt(interval);
    }
}
