/*
 * Int state codes 0 to 3, each named after its own value.
 */
package app.device;

public class StateCodes {
    public static final int STATE_0 = 0;
    public static final int STATE_3 = 3;
    public static final int STATE_2 = 2;
    public static final int STATE_1 = 1;
}
