/*
 * Three int constants, 0 to 2, each named after its own value.
 */
package app.device;

public class AlarmCodes {
    public static final int ALARM_2 = 2;
    public static final int ALARM_0 = 0;
    public static final int ALARM_1 = 1;
}
