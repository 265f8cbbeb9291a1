/*
 * Integer menu codes kept as interface constants; MENU_CODE_3 and MENU_CODE_3B both hold the value
 * 3.
 */
package com.tg.app.activity.device.list;

public interface DeviceListConstants {
    int MENU_CODE_1 = 1;
    int MENU_CODE_2 = 2;
    int MENU_CODE_11 = 11;
    int MENU_CODE_10 = 10;
    int MENU_CODE_9 = 9;
    int MENU_CODE_8 = 8;
    int MENU_CODE_7 = 7;
    int MENU_CODE_6 = 6;
    int MENU_CODE_4 = 4;
    int MENU_CODE_3B = 3;
    int MENU_CODE_3 = 3;
}
