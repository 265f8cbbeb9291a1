/*
 * Integer codes for a door lock call's idle, ringing and answered states.
 */
package com.tg.app.activity.device.doorlock;

public class DoorLockConstants {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RINGING = 1;
    public static final int STATE_ANSWERED = 2;
}
