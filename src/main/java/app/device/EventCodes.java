/*
 * Int event codes named after their values; EVENT_8 and EVENT_8_B both equal 8, so only one of
 * them can label a case in any one switch.
 */
package app.device;

public class EventCodes {
    public static final int EVENT_8 = 8;
    public static final int EVENT_8_B = 8;
    public static final int EVENT_6 = 6;
    public static final int EVENT_11 = 11;
    public static final int EVENT_0 = 0;
    public static final int EVENT_7 = 7;
    public static final int EVENT_3 = 3;
    public static final int EVENT_5 = 5;
    public static final int EVENT_4 = 4;
    public static final int EVENT_9 = 9;
    public static final int EVENT_2 = 2;
    public static final int EVENT_1 = 1;
}
