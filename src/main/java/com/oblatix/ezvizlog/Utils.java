/*
 * Static helpers that read device, OS, network and app details for log records and format values
 * for them. Several results (IMEI, operator code, OS version, version name) are cached in static
 * fields after the first lookup and reused for the rest of the process. Most helpers catch their
 * own exceptions and return a fixed fallback such as "", "UNKNOWN", -1 or null instead of
 * throwing. System properties and the slot-based IMEI getter are reached through reflection.
 */
package com.oblatix.ezvizlog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class Utils {
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Process-wide caches with no synchronization; ispType uses 0 to mean not yet resolved.
     */
    private static String imei;
    private static int ispType;
    private static String osVersion;
    private static String versionName;

    /**
     * Prefers the first 64-bit ABI, then the first of all supported ABIs, then the first 32-bit
     * one, and finally the legacy CPU_ABI field. Returns "" only if reading these throws.
     */
    public static String getCPUABI() {
        try {
            String[] supported64BitAbis = Build.SUPPORTED_64_BIT_ABIS;
            if ((null != supported64BitAbis) && (supported64BitAbis.length > 0)) {
                return supported64BitAbis[0];
            }

            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if ((null != supportedAbis) && (supportedAbis.length > 0)) {
                return supportedAbis[0];
            }

            String[] supported32BitAbis = Build.SUPPORTED_32_BIT_ABIS;
            if ((null != supported32BitAbis) && (supported32BitAbis.length > 0)) {
                return supported32BitAbis[0];
            }

            return Build.CPU_ABI;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String getIMEI(int slotId) {
        String value = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class, String.class});
            value = (String) get.invoke(c, new Object[]{"ril.gsm.imei", ""});
            if (!TextUtils.isEmpty(value)) {
                String[] imeiArray = value.split(",");
                if (imeiArray.length > slotId) {
                    return imeiArray[slotId];
                }
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Queries only before Android M or when READ_PHONE_STATE is granted. On Android O and later it
     * calls TelephonyManager.getImei(); earlier versions use reflection on slot 0.
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        if (null == imei) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = telephonyManager.getImei();
                    } else {
                        imei = getIMEI(context, 0);
                    }
                    // Before Android Q, an empty result falls back to getDeviceId; from Q on this
                    // call is skipped.
                    if (TextUtils.isEmpty(imei) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        imei = telephonyManager.getDeviceId();
                    }
                } catch (Exception ignored) {

                }
            }
        }
        // Storing "" makes imei non-null, so the lookup above never runs again in this process,
        // even if permission is granted later.
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * Parses the SIM operator code, read only when the SIM is ready, into an int and caches it in
     * ispType.
     */
    public static int getIspType(Context context) {
        if (ispType == 0) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = "";
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    operator = telephonyManager.getSimOperator();
                }
                // The digits-only check blocks a NumberFormatException for "" or mixed text. An
                // overlong digit string still throws and is caught below.
                if (operator.matches("[0-9]{1,}")) {
                    ispType = Integer.valueOf(operator);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Until a numeric code is read, 5 is returned and the lookup is retried on every call.
        return ispType != 0 ? ispType : 5;
    }

    public static String getHarmonyVersion() {
        return getProp("hw_sc.build.platform.version", "");
    }


    /**
     * Wi-Fi gives the network type name and mobile gives the subtype name. Any other type, no
     * connectivity service, no active network or an exception gives "UNKNOWN".
     */
    public static String getNetType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    int type = networkInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        return networkInfo.getTypeName();
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        return networkInfo.getSubtypeName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "UNKNOWN";
    }

    /**
     * Builds a new formatter on each call, so threads share no formatter state. An invalid pattern
     * throws IllegalArgumentException, which is caught and returns "".
     */
    public static String getNowTime(String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault())
                    .format(new Date());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * API levels 21 to 29 map to fixed version strings. Any other level falls back to
     * Build.VERSION.RELEASE. The first non-empty result is cached for later calls.
     */
    public static String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            switch (Build.VERSION.SDK_INT) {
                case Build.VERSION_CODES.LOLLIPOP:
                    try {
                        osVersion = "5.0";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Build.VERSION_CODES.LOLLIPOP_MR1:
                    try {
                        osVersion = "5.1";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Build.VERSION_CODES.M:
                    try {
                        osVersion = "6.0";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Build.VERSION_CODES.N:
                    try {
                        osVersion = "7.0";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Build.VERSION_CODES.N_MR1:
                    try {
                        osVersion = "7.1";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Build.VERSION_CODES.O:
                    try {
                        osVersion = "8.0";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Build.VERSION_CODES.O_MR1:
                    try {
                        osVersion = "8.1";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Build.VERSION_CODES.P:
                    try {
                        osVersion = "9.0";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Build.VERSION_CODES.Q:
                    try {
                        osVersion = "10.0";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            if (TextUtils.isEmpty(osVersion)) {
                osVersion = Build.VERSION.RELEASE;
            }
        }

        return osVersion == null ? "" : osVersion;
    }

    /**
     * Reads a system property through reflection on SystemProperties.get(String); an empty value
     * or any failure returns defaultValue.
     */
    private static String getProp(String property, String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            String value = (String) method.invoke(spClz, property);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
            return value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Returns the music stream volume, or -1 if the service lookup or call fails.
     */
    public static int getStreamVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Cached after the first non-empty read. A failed lookup leaves the cache empty, so it is
     * retried and "UNKNOWN" is returned meanwhile.
     */
    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;

            } catch (Exception e) {
                LogHelper.w(e);
            }
        }
        return versionName == null ? "UNKNOWN" : versionName;
    }

    /**
     * Reports whether the active network is connected. Returns false when there is no connectivity
     * service or no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isConnected();
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    //-1: Failed to get the setting;1:Allow notification; 0: Disable notification
    public static int isNotificationEnabled(Context context) {
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            boolean enable = manager.areNotificationsEnabled();
            return enable ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * A null or empty list gives null, not "[]". Otherwise items keep their order, so ["a", "b"]
     * becomes the JSON text ["a","b"].
     */
    public static String toGroupJson(List<String> group) {
        String result = null;
        if (null != group && group.size() > 0) {
            JSONArray array = new JSONArray();
            for (String item : group) {
                array.put(item);
            }
            result = array.toString();
        }
        return result;
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes the MD5 digest as
     * lowercase hex. That is two characters per byte, so the 16-byte digest becomes 32 characters.
     */
    public static String toMD5(String str) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] strBytes = str.getBytes();
        md.update(strBytes, 0, strBytes.length);

        byte[] byteDigest = md.digest();
        int i;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int j = byteDigest.length;
        char buff[] = new char[j * 2];
        int index = 0;
        for (byte item : byteDigest) {
            // Each byte gives its high nibble, then its low nibble. The mask drops sign extension:
            // byte 0xFF becomes int -1, (-1 >>> 4) & 0xf is 15 and -1 & 0xf is 15, giving "ff".
            i = item;
            buff[index++] = hexDigits[i >>> 4 & 0xf];
            buff[index++] = hexDigits[i & 0xf];
        }
        return new String(buff);
    }

    /**
     * Calls TelephonyManager.getImei(int) through reflection for the given slot. Any failure,
     * including a missing method, returns null, which lets getImei fall back to getDeviceId on
     * older versions.
     */
    private static String getIMEI(Context context, int slotId) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            return (String) method.invoke(telephonyManager, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
