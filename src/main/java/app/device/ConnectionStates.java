/*
 * Int connection codes; CONNECTION_1 and CONNECTION_1_B share the value 1.
 */
package app.device;

public class ConnectionStates {
    public static final int CONNECTION_1 = 1;
    public static final int CONNECTION_0 = 0;
    public static final int CONNECTION_1_B = 1;
}
