/*
 * Declares named integer command constants as implicitly public static final interface fields.
 */
package com.tg.app.camera;

public interface CommandIds {
    int CMD_NONE = 0;
    int CMD_ENABLE = 1;
    int CMD_SET_A = 868;
    int CMD_SET_C = 870;
    int CMD_SET_D = 871;
    int CMD_QUERY_B = 1156;
    int CMD_QUERY_D = 1158;
    int CMD_QUERY_E = 1159;
}
