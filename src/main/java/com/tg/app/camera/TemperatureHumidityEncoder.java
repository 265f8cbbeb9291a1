/*
 * Serialises a temperature and humidity setting into a 20-byte payload of five ints: a zero at 0,
 * the two enable values at 4 and 8, and the low and high thresholds at 12 and 16.
 */
package com.tg.app.camera;

import com.welveto.custom.base.TemperatureHumiditySettingBean;
import com.tg.appcommon.android.ByteConverter;

public class TemperatureHumidityEncoder {
    public static byte[] encode(boolean sensor2x, TemperatureHumiditySettingBean setting) {
        byte[] buffer = new byte[20];
        byte[] zeroBytes = ByteConverter.intToBytesLE(0);
        byte[] loEn = ByteConverter.intToBytesLE(setting.lo_en);
        byte[] hiEn = ByteConverter.intToBytesLE(setting.hi_en);
        // Thresholds are scaled by 1000 when sensor2x is true and by 10 otherwise; a threshold of
        // 25 becomes 25000 or 250.
        byte[] loThreshold = sensor2x
                ? ByteConverter.intToBytesLE(setting.lo_threshold * 1000)
                : ByteConverter.intToBytesLE(setting.lo_threshold * 10);
        byte[] hiThreshold = sensor2x
                ? ByteConverter.intToBytesLE(setting.hi_threshold * 1000)
                : ByteConverter.intToBytesLE(setting.hi_threshold * 10);
        System.arraycopy(zeroBytes, 0, buffer, 0, 4);
        System.arraycopy(loEn, 0, buffer, 4, 4);
        System.arraycopy(hiEn, 0, buffer, 8, 4);
        System.arraycopy(loThreshold, 0, buffer, 12, 4);
        System.arraycopy(hiThreshold, 0, buffer, 16, 4);
        return buffer;
    }
}
