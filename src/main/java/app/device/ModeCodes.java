/*
 * Int mode codes 0 to 3, each named after its own value.
 */
package app.device;

public class ModeCodes {
    public static final int MODE_0 = 0;
    public static final int MODE_3 = 3;
    public static final int MODE_2 = 2;
    public static final int MODE_1 = 1;
}
