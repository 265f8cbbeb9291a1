/*
 * Builds the byte payloads for camera IO-control commands and decodes the byte arrays the device
 * sends back. Each send method packs its arguments as little-endian ints, shorts, floats or raw
 * bytes, usually through ByteConverter or an AVIOCTRLDEFs packer, and hands them to
 * Camera.sendIOCtrl under a numeric command code; many of them do nothing when the camera is null.
 * The parse methods read fields at fixed offsets and fill beans such as DefenceBean,
 * DeviceFeature, TemperatureHumiditySettingBean or DevicePresetPoints. Preset handling links both
 * directions: the position type read from a response picks the per-record size used both when
 * parsing presets and when sending them back. Every member is static and no state is kept between
 * calls.
 */
package com.tg.app.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.DefenceBean;
import com.welveto.custom.base.TemperatureHumiditySettingBean;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.http.entity.TimeActionBean;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera 指令封装与响应解析工具
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";

    /**
     * True only when the little-endian int in bytes 0-3 equals 1; any other value, including 0,
     * counts as failure. The array must hold at least 4 bytes.
     */
    public static boolean isSuccess(byte[] bytes) {
        return 1 == ByteConverter.readIntLE(bytes, 0);
    }

    /**
     * Reads the position type from bytes 2-3, the same field parsePresetPoints reads as type; its
     * value picks the record size used by setPresetPoints and parsePresetPoints.
     */
    public static short getPosType(@NonNull byte[] bytes) {
        return ByteConverter.readShortLE(bytes, 2);
    }

    /**
     * Checks only the little-endian short in bytes 0-1.
     */
    public static boolean isResponseType12(byte[] resp) {
        return 12 == ByteConverter.readShortLE(resp, 0);
    }

    /**
     * The status code is the short at bytes 6-7 of the response.
     */
    public static short getStatusCode(@NonNull byte[] bytes) {
        return ByteConverter.readShortLE(bytes, 6);
    }

    /**
     * The mode goes out as an int packed at offset 0 by IntParam under command 856.
     */
    public static void setVideoMode(Camera camera, int i) {
        if (camera != null) {
            camera.sendIOCtrl(856,
                    AVIOCTRLDEFs.IntParam.packIntAt0(i));
        }
    }

    /**
     * Delegates straight to the camera with no null check, so a null camera throws.
     */
    public static void requestWatchPos(@NonNull Camera camera) {
        camera.getWatchPosCMD();
    }

    /**
     * Passes 0 as the argument of getZoomOr2LensesCMD.
     */
    public static void requestZoomOrLenses(Camera camera) {
        if (camera != null) {
            camera.getZoomOr2LensesCMD(0);
        }
    }

    /**
     * Command code that sendCapabilityQuery sends with buildDefaultPacket.
     */
    public static final int CMD_CAPTURE_ZOOM = 1162;

    public static void requestTimeLapseSettings(Camera camera) {
        if (camera != null) {
            camera.sendIOCtrl(
                    790,
                    AVIOCTRLDEFs.ZeroPairParam.packZeroPair());
        }
    }

    /**
     * The body is 8 bytes: the int 3 in bytes 0-3, then 1 or 0 for z in bytes 4-7. For example, z
     * true gives 03 00 00 00 01 00 00 00.
     */
    public static void setEnabled(Camera camera, boolean z) {
        if (null != camera) {
            byte[] type = ByteConverter.intToBytesLE(3);
            byte[] enabled = ByteConverter.intToBytesLE(z ? 1 : 0);
            byte[] arraySendBuf = new byte[8];
            System.arraycopy(type, 0, arraySendBuf, 0, DATA_4_LENGTH);
            System.arraycopy(enabled, 0, arraySendBuf, DATA_4_LENGTH, DATA_4_LENGTH);
            camera.sendIOCtrl(796, arraySendBuf);
        }
    }

    /**
     * value and index are packed by QuadIntParam.packQuad under command 788.
     */
    public static void setPtzSpeed(Camera camera, int value, int index) {
        if (camera != null) {
            camera.sendIOCtrl(788,
                    AVIOCTRLDEFs.QuadIntParam.packQuad(value, index));
        }
    }

    /**
     * The mode is sent as a single 4-byte little-endian int.
     */
    public static void setSmartMode(Camera camera, int i) {
        if (camera != null) {
            camera.sendIOCtrl(1154,
                    ByteConverter.intToBytesLE(i));
        }
    }

    /**
     * There is no null check here; the camera must be non-null.
     */
    public static void requestOsdSettings(@NonNull Camera camera) {
        camera.sendIOCtrl(886, AVIOCTRLDEFs.DefaultParam.packDefault());
    }

    /**
     * The request body is eight zero bytes.
     */
    public static void requestCruiseInfo(Camera camera) {
        if (camera != null) {
            camera.sendIOCtrl(1142,
                    new byte[8]);
        }
    }

    /**
     * Sends the little-endian int 1 as a 4-byte body under command 1142.
     */
    public static void setAudioMode(Camera camera) {
        if (camera != null) {
            camera.sendIOCtrl(1142,
                    ByteConverter.intToBytesLE(1));
        }
    }

    /**
     * cmd and the x/y coordinates are packed with z fixed at 0.
     */
    public static void setPtzMove(Camera camera, int cmd, float x, float y) {
        if (camera != null) {
            camera.sendIOCtrl(4098,
                    AVIOCTRLDEFs.PtzPositionParam.packPosition(cmd, x, y, 0.0f));
        }
    }

    /**
     * Moves the PTZ to a preset: the preset number and its stored position, in the same position
     * command as setPtzMove. The device keeps each preset with its lens, so the channel is not
     * sent.
     */
    public static void gotoPreset(Camera camera, AVIOCTRLDEFs.Vector3f pos, int channel, int num) {
        // A null pos does not skip the move: it is sent as coordinates 0, 0, 0 together with the
        // preset number.
        if (camera != null) {
            camera.sendIOCtrl(4098, AVIOCTRLDEFs.PtzPositionParam.packPosition(num,
                    pos != null ? pos.x : 0f, pos != null ? pos.y : 0f, pos != null ? pos.z : 0f));
        }
    }

    /**
     * Command code used by setTimeActions.
     */
    public static final int CMD_SET_TIME_ACTIONS = 1160;
    public static final int CMD_EXTRA = 1163;

    /**
     * The five values go through buildFivePacket, which stores p5 before p4; see its layout.
     */
    public static void sendPtzPacket(@NonNull Camera camera, int p1, int p2, int p3, int p4, int p5) {
        camera.sendIOCtrl(4096, buildFivePacket(p1, p2, p3, p4, p5));
    }

    /**
     * The first three fields are 0. Because of buildFivePacket's ordering, control lands in bytes
     * 12-15 and dirType in bytes 16-19.
     */
    public static void sendPtzDirect(@NonNull Camera camera, int dirType, int control) {
        sendPtzPacket(camera, 0, 0, 0, dirType, control);
    }

    /**
     * The three ints are packed by TripleIntParam under command 1110.
     */
    public static void setPtzTrack(@NonNull Camera camera, int cmd, int value1, int value2) {
        camera.sendIOCtrl(1110,
                AVIOCTRLDEFs.TripleIntParam.packTriple(cmd, value1, value2));
    }

    /**
     * Decodes a defence schedule response. Layout: count int at 0, start hour and minute at bytes
     * 4 and 5, end hour and minute at bytes 8 and 9, event mask int at 12, and week mask int at
     * 20. The event mask at 12 is read even when count is 0, so the array always needs at least 16
     * bytes, and 24 when a schedule is present.
     */
    @SuppressLint("DefaultLocale")
    public static DefenceBean parseDefence(byte[] data) {
        int count = ByteConverter.readIntLE(data, 0);
        AppLogger.d(TAG, "Cs2Camera TCI_CMD_GET_DEFENCE_RESP count " + count);
        // 解析原始数据
        int start = 4;
        int strOffset = 8;
        // 如果flag == 1, 表示设备开启布防功能
        // 如果flag == 2, 表示设备有填写过布防时间
        int flag = 1;
        int weekFlag = 20;
        int eOffset = 12;
        DefenceBean defenceBean = new DefenceBean();
        defenceBean.setFlag(flag);
        defenceBean.setEventMask(ByteConverter.readIntLE(data, eOffset));
        if (count > 0) {
            // The start hour is read unsigned, so 0xFF compares equal to 255; that value means no
            // schedule and sets flag 0.
            int s = data[start] & 0xFF;
            if (s == 255) {
                defenceBean.setFlag(0);
            } else {
                // The minute and end-time bytes are read as signed bytes; the (byte) casts below
                // keep them in that form for formatting.
                int m = data[start + 1];
                int hend = data[strOffset];
                int mend = data[strOffset + 1];
                int week = ByteConverter.readIntLE(data, weekFlag);
                // mend is compared with start + 55, that is 4 + 55 = 59. This branch therefore
                // matches exactly 00:00 to 23:59 with week mask 127 (seven low bits set), which is
                // reported as flag 1 with normalised strings.
                if (s == 0 && m == 0 && hend == 23
                        && mend == start + 55 && week == 127) {
                    defenceBean.setStartTime("00:00");
                    defenceBean.setEndTime("23:59");
                    defenceBean.setWeekDays(127);
                    defenceBean.setFlag(1);
                } else {
                    // Any other schedule keeps its raw values. For example, bytes 4-5 = 8, 30 and
                    // bytes 8-9 = 18, 0 with week 31 give "08:30", "18:00", week 31 and flag 2.
                    defenceBean.setStartTime(String.format("%02d:%02d", s, (byte) m));
                    defenceBean.setEndTime(String.format("%02d:%02d", (byte) hend, (byte) mend));
                    defenceBean.setWeekDays(week);
                    defenceBean.setFlag(2);
                    String getDefencResp = JSON.toJSONString(defenceBean);
                    AppLogger.d(TAG, "getDefencResp = " + getDefencResp);
                }
            }
        }
        return defenceBean;
    }

    /**
     * Sends the int 1 as the body of command 1106.
     */
    public static void resetDefault(Camera camera) {
        if (camera != null) {
            camera.sendIOCtrl(1106, ByteConverter.intToBytesLE(1));
        }
    }

    /**
     * Expects at least 8 bytes: an id short at 0, a feature-mask short at 2, then single bytes at
     * 4-7 for on, mode, delayed shutdown and intensity. The three boolean fields are true only
     * when their byte is exactly 1; intensity is copied as a raw signed byte.
     */
    public static void parseLightFeature(byte[] bytes, @NonNull DeviceFeature f) {
        short lightId = ByteConverter.readShortLE(bytes, 0);
        short lightFMask = ByteConverter.readShortLE(bytes, 2);
        byte lightOn = ByteConverter.readByte(bytes, 4);
        byte lightMode = ByteConverter.readByte(bytes, 5);
        byte lightDelayShutdown = ByteConverter.readByte(bytes, 6);
        byte lightIntensity = ByteConverter.readByte(bytes, 7);
        f.lightId = lightId;
        f.lightFMask = lightFMask;
        f.lightOn = lightOn == 1;
        f.lightDelayShutdown = lightDelayShutdown == 1;
        f.lightMode = lightMode == 1;
        f.lightIntensity = lightIntensity;
    }

    public static void setPresetPoints(Camera camera, int posType, List<DevicePresetPoints> presetPoints) {
        // Nothing is sent for a null or empty list or a null camera.
        if (presetPoints == null || presetPoints.size() == 0) return;
        if (null == camera) return;
        // The record size per posType matches the strides in parsePresetPoints: 1 gives 36, 3
        // gives 4, 4 gives 16, and any other type, including 2, gives 48.
        int singleLen = 48;
        if (1 == posType) {
            singleLen = 36;
        } else if (3 == posType) {
            singleLen = 4;
        } else if (4 == posType) {
            singleLen = 16;
        }
        AppLogger.d("PrePositionAdapter", " len ====== " + singleLen);
        int byteCount = presetPoints.size();
        // The buffer is sized to count times record size. A record from parseDeleteContent longer
        // than singleLen makes a later put throw BufferOverflowException, and shorter records
        // leave zero bytes at the end. For example, three type-4 presets give a 48-byte buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocate(byteCount * singleLen);
        for (DevicePresetPoints presetPointInfo : presetPoints) {
            byte[] contentInfoByte = presetPointInfo.parseDeleteContent(posType);
            byteBuffer.put(contentInfoByte);
        }
        // posType and the record count go into the header ahead of the packed records, so the
        // whole list goes out in one command 1108.
        camera.sendIOCtrl(1108, AVIOCTRLDEFs.PresetPointsParam.packShortHeader(posType, byteCount, byteBuffer.array()));
    }

    public static void setTemperatureHumidityAlarm(@NonNull Camera camera, TemperatureHumiditySettingBean bean) {
        // A null bean sends nothing; otherwise the bean is encoded with the true flag under
        // command 1124.
        if (bean != null) {
            byte[] buffer = TemperatureHumidityEncoder.encode(true, bean);
            camera.sendIOCtrl(1124, buffer);
        }
    }

    public static void clearTemperatureHumidityAlarm(@NonNull Camera camera, TemperatureHumiditySettingBean bean) {
        // Same as the set call, but the bean is encoded with the false flag and sent under command
        // 1128.
        if (bean != null) {
            byte[] buffer = TemperatureHumidityEncoder.encode(false, bean);
            camera.sendIOCtrl(1128, buffer);
        }
    }

    @SuppressLint("DefaultLocale")
    public static TemperatureHumiditySettingBean parseTemperatureHumiditySetting(byte[] data) {
        TemperatureHumiditySettingBean infoBean = new TemperatureHumiditySettingBean();
        int i = 0 + 4;
        infoBean.sensor_id = ByteConverter.readIntLE(data, 0);
        infoBean.lo_limit = ByteConverter.readIntLE(data, i);
        infoBean.lo_limit = infoBean.lo_limit / 10;
        i += DATA_4_LENGTH;
        infoBean.hi_limit = ByteConverter.readIntLE(data, i);
        infoBean.hi_limit = infoBean.hi_limit / 10;
        i += DATA_4_LENGTH;
        infoBean.lo_en = ByteConverter.readIntLE(data, i);
        i += DATA_4_LENGTH;
        infoBean.hi_en = ByteConverter.readIntLE(data, i);
        i += DATA_4_LENGTH;
        infoBean.lo_threshold = ByteConverter.readIntLE(data, i);
        infoBean.lo_threshold = infoBean.lo_threshold / 10;
        i += DATA_4_LENGTH;
        infoBean.hi_threshold = ByteConverter.readIntLE(data, i);
        infoBean.hi_threshold = infoBean.hi_threshold / 10;

        return infoBean;
    }

    @SuppressLint("DefaultLocale")
    public static TemperatureHumiditySettingBean parseTemperatureHumidityRaw(byte[] data) {
        TemperatureHumiditySettingBean infoBean = new TemperatureHumiditySettingBean();
        int i = 0 + 4;
        infoBean.sensor_id = ByteConverter.readIntLE(data, 0);
        infoBean.lo_limit = ByteConverter.readIntLE(data, i);
        infoBean.lo_limit = infoBean.lo_limit / 1000;
        i += DATA_4_LENGTH;
        infoBean.hi_limit = ByteConverter.readIntLE(data, i);
        infoBean.hi_limit = infoBean.hi_limit / 1000;
        i += DATA_4_LENGTH;
        infoBean.lo_en = ByteConverter.readIntLE(data, i);
        i += DATA_4_LENGTH;
        infoBean.hi_en = ByteConverter.readIntLE(data, i);
        i += DATA_4_LENGTH;
        infoBean.lo_threshold = ByteConverter.readIntLE(data, i);
        infoBean.lo_threshold = infoBean.lo_threshold / 1000;
        i += DATA_4_LENGTH;
        infoBean.hi_threshold = ByteConverter.readIntLE(data, i);
        infoBean.hi_threshold = infoBean.hi_threshold / 1000;

        return infoBean;
    }

    /**
     * Builds an 8-byte header of version 1 and a record count, followed by each record whose
     * oldState is not 1, in list order. Records with oldState 1 are left out of both the size and
     * the count. A null list throws NullPointerException.
     */
    public static byte[] buildTimeActionPacket(List<TimeActionBean> list) {
        int size = 8;
        int count = 0;
        // For example, three records of size 20, one of them with oldState 1, give size 8 + 40 =
        // 48 and count 2.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).oldState != 1) {
                size += list.get(i).size;
                count++;
            }
        }
        int j = 0;
        int version = 1;
        byte[] bytes = new byte[size];
        System.arraycopy(ByteConverter.intToBytesLE(version), 0, bytes, j, DATA_4_LENGTH);
        j += DATA_4_LENGTH;
        System.arraycopy(ByteConverter.intToBytesLE(count), 0, bytes, j, DATA_4_LENGTH);
        j += DATA_4_LENGTH;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).oldState != 1) {
                // 每条记录的长度由其 size 字段决定
                int start = j;
                System.arraycopy(ByteConverter.intToBytesLE(list.get(i).size), 0, bytes, j, DATA_4_LENGTH);
                j += DATA_4_LENGTH;
                bytes[j++] = list.get(i).from.hour;
                bytes[j++] = list.get(i).from.minute;
                bytes[j++] = list.get(i).from.second;
                bytes[j++] = list.get(i).from.reserved;
                bytes[j++] = list.get(i).to.hour;
                bytes[j++] = list.get(i).to.minute;
                bytes[j++] = list.get(i).to.second;
                bytes[j++] = list.get(i).to.reserved;
                byte[] StateTemp = ByteConverter.shortToBytesLE(list.get(i).state);
                System.arraycopy(StateTemp, 0, bytes, j, DATA_2_LENGTH);
                j += DATA_2_LENGTH;
                StateTemp = ByteConverter.shortToBytesLE(list.get(i).repeat);
                System.arraycopy(StateTemp, 0, bytes, j, DATA_2_LENGTH);
                j += DATA_2_LENGTH;
                StateTemp = ByteConverter.intToBytesLE(list.get(i).action);
                System.arraycopy(StateTemp, 0, bytes, j, DATA_4_LENGTH);
                // j advances by the record's declared size rather than by the bytes written, so a
                // size above 20 leaves trailing zero bytes inside the record. This jump also
                // covers the action int, which was copied without moving j.
                j = start + list.get(i).size;
            }
        }
        return bytes;
    }

    /**
     * The mode is sent as a 4-byte little-endian int under command 1144.
     */
    public static void setLedMode(Camera camera, int mode) {
        if (camera != null) {
            camera.sendIOCtrl(1144,
                    ByteConverter.intToBytesLE(mode));
        }
    }

    /**
     * Byte widths of a short and an int in the packed layouts used throughout.
     */
    private static final int DATA_2_LENGTH = 2;
    private static final int DATA_4_LENGTH = 4;

    /**
     * Sends the fixed int 3 as the body of command 798.
     */
    public static void setSensorMode(Camera camera) {
        if (camera != null) {
            camera.sendIOCtrl(798,
                    ByteConverter.intToBytesLE(3));
        }
    }

    /**
     * Sends a single preset: the header carries len in the type field and a count of 1, followed
     * by parseContentEx(len). presetPointInfo must be non-null.
     */
    public static void setPresetPointWithMode(Camera camera, int len, DevicePresetPoints presetPointInfo) {
        if (null != camera) {
            camera.sendIOCtrl(1108, AVIOCTRLDEFs.PresetPointsParam.packShortHeader(
                    len,
                    1, presetPointInfo.parseContentEx(len)));
        }
    }

    public static void requestPresetList(Camera camera) {
        if (null != camera) {
            // The body is a single zero int.
            camera.sendIOCtrl(1130,
                    ByteConverter.intToBytesLE(0));
        }
    }

    public static void setTimeActions(@NonNull Camera camera, List<TimeActionBean> list) {
        // There is no null check; see buildTimeActionPacket for the layout.
        camera.sendIOCtrl(CMD_SET_TIME_ACTIONS, buildTimeActionPacket(list));
    }

    /**
     * getPresetCount and getShortAtOffset4 both read the same short at bytes 4-5.
     */
    public static short getPresetCount(@NonNull byte[] bytes) {
        return ByteConverter.readShortLE(bytes, 4);
    }

    public static short getShortAtOffset4(@NonNull byte[] bytes) {
        return ByteConverter.readShortLE(bytes, 4);
    }

    @NonNull
    public static List<DevicePresetPoints> parsePresetPoints(byte[] bytes, boolean getPresetPoint) {
        int offset = 4;
        short presetCount;
        short size = ByteConverter.readShortLE(bytes, 0);
        short type = ByteConverter.readShortLE(bytes, DATA_2_LENGTH);
        AppLogger.d("PrePositionAdapter", "size = " + size + ", posType = " + type);
        List<DevicePresetPoints> presetPointsList = new ArrayList<>();
        int enable;
        byte[] nameData;
        String bytesToCString;
        if (type == 2) {
            for (int i = 0; i < size; i++) {
                if (offset + 48 > bytes.length) {
                    break;
                }
                // The enabled bit is the low bit of the record's first short, and the preset
                // number is the next short.
                enable = (ByteConverter.readShortLE(bytes, offset) & 0x1);
                presetCount = ByteConverter.readShortLE(bytes, offset + DATA_2_LENGTH);
                // The x, y and z floats sit at record offsets 4, 8 and 12.
                float x = ByteConverter.readFloatLE(bytes, offset + DATA_4_LENGTH);
                float y = ByteConverter.readFloatLE(bytes, offset + DATA_4_LENGTH + DATA_4_LENGTH);
                float z = ByteConverter.readFloatLE(bytes, offset + DATA_4_LENGTH + DATA_4_LENGTH + DATA_4_LENGTH);
                nameData = ByteConverter.copyOfRange(bytes, 32, offset + DATA_4_LENGTH + DATA_4_LENGTH + DATA_4_LENGTH + DATA_4_LENGTH);
                AVIOCTRLDEFs.Vector3f pos = new AVIOCTRLDEFs.Vector3f(x, y, z);
                DevicePresetPoints pos1 = new DevicePresetPoints();
                bytesToCString = StringUtil.bytesToCString(nameData);
                // The decoded name is trimmed only when non-empty, so a null or empty result is
                // stored unchanged.
                if (!TextUtils.isEmpty(bytesToCString)) {
                    bytesToCString = bytesToCString.trim();
                }
                pos1.name = bytesToCString;
                pos1.pos = pos;
                pos1.flags = enable;
                pos1.num = presetCount;
                pos1.x = x;
                pos1.y = y;
                pos1.z = z;
                // For types 2 and 1, getPresetPoint true keeps only enabled entries; false keeps
                // any entry with a positive number, enabled or not.
                if (enable == 1 && getPresetPoint) {
                    presetPointsList.add(pos1);
                } else if (presetCount > 0 && !getPresetPoint) {
                    presetPointsList.add(pos1);
                }
                offset += 48;
            }
        } else if (type == 1) {
            for (int i = 0; i < size; i++) {
                if (offset + 36 > bytes.length) {
                    break;
                }
                enable = (ByteConverter.readShortLE(bytes, offset) & 0x1);
                presetCount = ByteConverter.readShortLE(bytes, offset + DATA_2_LENGTH);
                nameData = ByteConverter.copyOfRange(bytes, 32, offset + DATA_4_LENGTH);
                AppLogger.d("PrePositionAdapter", "num === " + presetCount);
                AppLogger.d("PrePositionAdapter", "name === " + nameData);
                AppLogger.d("PrePositionAdapter", "name.length === " + nameData.length);
                DevicePresetPoints presetPointInfo = new DevicePresetPoints();
                bytesToCString = StringUtil.bytesToCString(nameData);
                if (!TextUtils.isEmpty(bytesToCString)) {
                    bytesToCString = bytesToCString.trim();
                }
                presetPointInfo.name = bytesToCString;
                AppLogger.d("PrePositionAdapter", "nameStr === " + bytesToCString);
                presetPointInfo.num = presetCount;
                presetPointInfo.flags = enable;
                if (enable == 1 && getPresetPoint) {
                    presetPointsList.add(presetPointInfo);
                } else if (presetCount > 0 && !getPresetPoint) {
                    presetPointsList.add(presetPointInfo);
                }
                offset += 36;
            }
        } else if (type == 3) {
            for (int i = 0; i < size; i++) {
                if (offset + 4 > bytes.length) {
                    break;
                }
                enable = (ByteConverter.readShortLE(bytes, offset) & 0x1);
                presetCount = ByteConverter.readShortLE(bytes, offset + DATA_2_LENGTH);
                DevicePresetPoints presetPointInfo = new DevicePresetPoints();
                // Type 3 and type 4 records carry no name, so it is set to an empty string.
                presetPointInfo.name = "";
                presetPointInfo.num = presetCount;
                presetPointInfo.flags = enable;
                // Types 3 and 4 ignore getPresetPoint and keep every entry with a positive number.
                if (presetCount > 0) {
                    presetPointsList.add(presetPointInfo);
                }
                offset += 4;
            }
        } else if (type == 4) {
            for (int i = 0; i < size; i++) {
                if (offset + 16 > bytes.length) {
                    break;
                }
                enable = (ByteConverter.readShortLE(bytes, offset) & 0x1);
                presetCount = ByteConverter.readShortLE(bytes, offset + DATA_2_LENGTH);
                float x = ByteConverter.readFloatLE(bytes, offset + DATA_4_LENGTH);
                float y = ByteConverter.readFloatLE(bytes, offset + DATA_4_LENGTH + DATA_4_LENGTH);
                float z = ByteConverter.readFloatLE(bytes, offset + DATA_4_LENGTH + DATA_4_LENGTH + DATA_4_LENGTH);
                AVIOCTRLDEFs.Vector3f pos = new AVIOCTRLDEFs.Vector3f(x, y, z);
                DevicePresetPoints pos1 = new DevicePresetPoints();
                pos1.name = "";
                pos1.pos = pos;
                pos1.flags = enable;
                pos1.num = presetCount;
                pos1.x = x;
                pos1.y = y;
                pos1.z = z;
                if (presetCount > 0) {
                    presetPointsList.add(pos1);
                }
                offset += 16;
            }
        }
        return presetPointsList;
    }

    public static void sendPresetPoint(Camera camera, int len, DevicePresetPoints presetPointInfo) {
        if (null != camera) {
            // Builds the same payload as setPresetPointWithMode: header with len and count 1, then
            // parseContentEx(len).
            camera.sendIOCtrl(1108,
                    AVIOCTRLDEFs.PresetPointsParam.packShortHeader(
                            len,
                            1, presetPointInfo.parseContentEx(len)));
        }
    }

    public static void requestPresetInfo(Camera camera) {
        if (null != camera) {
            // Command 1126 is sent with a single zero int as its body.
            camera.sendIOCtrl(1126,
                    ByteConverter.intToBytesLE(0));
        }
    }

    public static void sendCmd842(Camera camera) {
        if (null != camera) {
            // Command 842 is sent with a single zero int as its body.
            camera.sendIOCtrl(842,
                    ByteConverter.intToBytesLE(0));
        }
    }

    public static void setPtzCalibration(Camera camera) {
        if (null != camera) {
            // Sends the fixed int 3 as the body of command 810.
            camera.sendIOCtrl(810,
                    ByteConverter.intToBytesLE(3));
        }
    }

    public static void resetPresetPointsByLensesCMD904(Camera camera) {
        if (null == camera) return;
        // The body is four zero bytes.
        camera.sendIOCtrl(904, new byte[4]);
    }

    public static void requestAlarmToneCapability(Camera camera) {
        if (null == camera) return;
        // The body is four zero bytes.
        camera.sendIOCtrl(1052, new byte[4]);
    }

    public static void requestLensZoomCapture(@NonNull Camera camera) {
        // Delegates with no null check.
        camera.get2LensesCapZoomCMD();
    }

    public static void sendBellPicture(Context context, @NonNull Camera camera, DeviceBellBean bell, int value, int len) {
        byte[] bytes;
        // Bell id "9999" loads the named asset bundled with the app; any other id reads the file
        // at the path the string module resolves from the bell's name. bell must be non-null.
        if (StringUtil.equalsNullSafe(bell.getId(), "9999")) {
            String fileName = bell.getName();
            bytes = FileUtil.readAssetBytes(context, fileName);
        } else {
            bytes = FileUtil.readFileBytes(new File(ModuleRouter.getStringModule().getFilePath(bell.getName())));
        }
        // The whole file goes out in one sendFileChunk call with mode 0 and flag 0; value and len
        // are passed through unchanged.
        sendFileChunk(camera, 0, (short) 0, value, len, bytes);
    }

    public static void sendFileChunk(@NonNull Camera camera, int mode, short flag, int value1, int value2, byte[] data) {
        // The header fields and data are packed together by FrameHeaderParam and sent as command
        // 854.
        byte[] bytes = AVIOCTRLDEFs.FrameHeaderParam.packFrameHeader(mode, flag, value1, value2, data);
        camera.sendIOCtrl(854, bytes);
    }

    public static void setScheduleSlot(@NonNull Camera mCamera, short size, short arrIndex, byte cycle, byte hh, byte mm, byte len) {
        // The six fields are packed by ShortPairParam and sent under command 850.
        byte[] data = AVIOCTRLDEFs.ShortPairParam.packShortPair(size, arrIndex, cycle, hh, mm, len);
        mCamera.sendIOCtrl(850, data);
    }

    /**
     * Produces 20 bytes holding five little-endian ints. p5 goes to bytes 12-15 and p4 to bytes
     * 16-19, so argument order differs from byte order. For example, (0, 0, 0, 2, 1) puts 1 at
     * offset 12 and 2 at offset 16.
     */
    public static byte[] buildFivePacket(int p1, int p2, int p3, int p4, int p5) {
        byte[] data = new byte[20];
        System.arraycopy(ByteConverter.intToBytesLE(p1), 0, data, 0, Integer.BYTES);
        System.arraycopy(ByteConverter.intToBytesLE(p2), 0, data, Integer.BYTES, Integer.BYTES);
        System.arraycopy(ByteConverter.intToBytesLE(p3), 0, data, Integer.BYTES * 2, Integer.BYTES);
        System.arraycopy(ByteConverter.intToBytesLE(p5), 0, data, Integer.BYTES * 3, Integer.BYTES);
        System.arraycopy(ByteConverter.intToBytesLE(p4), 0, data, Integer.BYTES * 4, Integer.BYTES);
        return data;
    }

    /**
     * Returns 01 00 00 00: the short 1 followed by the short 0.
     */
    public static byte[] buildDefaultPacket() {
        byte[] data = new byte[4];
        byte[] part1 = ByteConverter.shortToBytesLE((short) 1);
        byte[] part2 = ByteConverter.shortToBytesLE((short) 0);
        System.arraycopy(part1, 0, data, 0, Short.BYTES);
        System.arraycopy(part2, 0, data, Short.BYTES, Short.BYTES);
        return data;
    }

    public static void sendCapabilityQuery(@NonNull Camera camera) {
        camera.sendIOCtrl(CMD_CAPTURE_ZOOM, buildDefaultPacket());
    }

    public static int parseCommandResult(byte[] data) {
        // The result is the int at bytes 4-7 and is logged in decimal.
        int result = ByteConverter.readIntLE(data, 4);
        AppLogger.format(TAG, "TCI_CMD_SET_COMMAND_RESP result:[%d] ", result);
        return result;
    }

    public static int parseCommandCode(byte[] data) {
        // The command code is the int at bytes 0-3 and is logged in hex; parseCommandResult reads
        // the result from the same response.
        int result = ByteConverter.readIntLE(data, 0);
        AppLogger.format(TAG, "TCI_CMD_SET_COMMAND_RESP command:[%x] ", result);
        return result;
    }

    public static AVIOCTRLDEFs.Vector3f parsePtzPosition(byte[] data) {
        int index = 0;
        // Reads three little-endian floats at offsets 0, 4 and 8, so data needs at least 12 bytes.
        float x = ByteConverter.readFloatLE(data, index);
        index += 4;
        float y = ByteConverter.readFloatLE(data, index);
        index += 4;
        float z = ByteConverter.readFloatLE(data, index);
        AVIOCTRLDEFs.Vector3f pos = new AVIOCTRLDEFs.Vector3f(x, y, z);
        AppLogger.format(TAG, "Tcis_GetPtzPosReq : [%f,%f,%f] ", x, y, z);
        return pos;
    }

    public static void setPtzPosition(Camera camera, AVIOCTRLDEFs.Vector3f pos,
                                      int xRes, int yRes) {
        // Nothing is sent when either camera or pos is null; the coordinates are packed together
        // with xRes and yRes.
        if (camera != null && pos != null) {
            //0x408
            camera.sendIOCtrl(1032, AVIOCTRLDEFs.Vector3f.packVectorWithIds(
                    pos.x, pos.y, pos.z, xRes, yRes));
        }
    }

    public static void requestPtzLimits(@NonNull Camera camera) {
        // The body comes from IntZeroPairParam.packIntWithZero(0), and there is no null check on
        // the camera.
        camera.sendIOCtrl(852, AVIOCTRLDEFs.IntZeroPairParam.packIntWithZero(0));
    }
}
