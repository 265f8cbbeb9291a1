/*
 * Two int toggle codes, 0 and 1, named by value.
 */
package app.device;

public class ToggleCodes {
    public static final int TOGGLE_0 = 0;
    public static final int TOGGLE_1 = 1;
}
