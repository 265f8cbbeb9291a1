/*
 * Holds integer control codes as interface constants, including on and off values.
 */
package com.tg.app.camera;

public interface ControlCodes {
    int CMD_READ_A   = 1074;
    int CMD_ON       = 1;
    int CMD_WRITE_A  = 1076;
    int CMD_WRITE_B  = 1077;
    int CMD_OFF      = 0;
}
