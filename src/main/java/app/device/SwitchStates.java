/*
 * Two int switch states, 0 and 1, named by value.
 */
package app.device;

public class SwitchStates {
    public static final int SWITCH_0 = 0;
    public static final int SWITCH_1 = 1;
}
