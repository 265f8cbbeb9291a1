/*
 * Int constants for connection lifecycle states numbered 1 to 7 from STARTING to FAILED, plus 0
 * for NONE and -999 for UNKNOWN.
 */
package app.status2;

public abstract class StateCode
{
    public static final int STARTING = 1;
    public static final int CONNECTING = 2;
    public static final int CONNECTED = 3;
    public static final int PAUSED = 4;
    public static final int RECONNECTING = 5;
    public static final int STOPPED = 6;
    public static final int FAILED = 7;
    public static final int UNKNOWN = -999;
    public static final int NONE = 0;
}
