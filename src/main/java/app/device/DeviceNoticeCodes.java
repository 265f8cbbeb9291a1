/*
 * Int codes for device notice categories, with ALL as 0. Each value from 0 to 19 appears exactly
 * once, so every constant can label its own case in one switch. The names match members of
 * DeviceNoticeTypes, but nothing in this class links the int and string forms.
 */
package app.device;

/**
 * Declaration order is not value order: SHARE (12) comes last and TRIP_END (16) sits before
 * TRIP_START (15), so look codes up by name.
 */
public class DeviceNoticeCodes {

    /**
     * 所有类型
     */
    public static final int ALL = 0;

    /**
     * 声音
     */
    public static final int SOUND = 1;

    /**
     * 动态
     */
    public static final int MOTION = 2;

    /**
     * 人体感应
     */
    public static final int BODY = 3;

    /**
     * 震动报警
     */
    public static final int G_SENSOR = 4;

    /**
     * 电量耗尽
     */
    public static final int EMPTY = 5;

    /**
     * 低电量
     */
    public static final int LOW_BATTERY = 6;

    /**
     * PIR
     */
    public static final int PIR = 7;

    /**
     * 速度过高
     */
    public static final int SPEED_UP = 8;

    /**
     * 速度过低
     */
    public static final int SPEED_DOWN = 9;

    /**
     * 设备通电
     */
    public static final int POWER_ON = 10;

    /**
     * 设备断电
     */
    public static final int POWER_OFF = 11;

    /**
     * 电子围栏驶入
     */
    public static final int EFENCE_IN = 13;

    /**
     * 电子围栏驶出
     */
    public static final int EFENCE_OUT = 14;

    /**
     * 行程结束
     */
    public static final int TRIP_END = 16;

    /**
     * 行程开始
     */
    public static final int TRIP_START = 15;

    /**
     * SET_OFF takes 17, between TRIP_END (16) and SHORT_LINGER (18).
     */
    public static final int SET_OFF = 17;

    /**
     * 设备停留
     */
    public static final int SHORT_LINGER = 18;

    /**
     * 设备路过
     */
    public static final int PASSBY = 19;

    /**
     * 有人分享了设备
     */
    public static final int SHARE = 12;
}
