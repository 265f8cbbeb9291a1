/*
 * Tests an int against 1 or 0; any other value, such as 2, makes both checks return false.
 */
package app.device;

public class IntChecks {
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;

    public static boolean isEnabled(int value) {
        return value == VALUE_1;
    }

    public static boolean isDisabled(int value) {
        return value == VALUE_0;
    }
}
