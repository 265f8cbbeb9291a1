/*
 * Device found by a UDP search. Its identity is its sn alone, so equals and hashCode agree, and
 * collections treat two results with the same sn as one device.
 */
package com.welveto.custom.base;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.NotProguard;

/**
 * UDP 搜索返回的设备列表 beans
 */
@NotProguard
public class UDPDevice {
    public String sn; // 设备号
    public String ip; // 设备 ip
    public int state; // 设备状态(广播显示用) 0-空闲 1-被绑定
    public String p2pid;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof UDPDevice)) {
            return false;
        }
        // ip, state and p2pid are ignored. Two devices whose sn is null also count as equal, and
        // both hash to 0.
        return TextUtils.equals(((UDPDevice) obj).sn, sn);
    }

    @Override
    public int hashCode() {
        return sn == null ? 0 : sn.hashCode();
    }

    @Override
    public String toString() {
        return "UDPDevice{" +
                "sn='" + sn + '\'' +
                ", ip='" + ip + '\'' +
                ", state=" + state +
                ", p2pid='" + p2pid + '\'' +
                '}';
    }
}
