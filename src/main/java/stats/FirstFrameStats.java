/*
 * Measures the latency of video playback stages by keeping one static start time per stage and
 * reporting the elapsed milliseconds to Analytics as an integer event value. A caller first
 * invokes a mark method, which stores the current wall-clock time, then the matching report
 * method, which picks an event name from its WiFi/4G flag and, where it takes one, its Cloud/Card
 * flag. Most report methods zero their start time after sending, so one mark yields one report;
 * reportData and reportRealTimePrepare leave it set. All timing state is static and shared by
 * every caller. The nested VideoLoadReporter separately logs whether a load succeeded within a
 * 5000 ms timeout.
 */
package stats;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tg.appcommon.android.AppGlobals;
import app.analytics.Analytics;

public class FirstFrameStats {

    /**
     * Start times are in epoch milliseconds; zero means not marked, and each report method returns
     * without sending while its start is zero.
     */
    private static long realTimeStartMs = 0;
    private static long p2pStartMs = 0;
    private static long decodeStartMs = 0;
    private static long totalStartMs = 0;
    private static long realTimeDecodeStartMs = 0;
    private static long realTimeDataStartMs = 0;
    private static long decryptStartMs = 0;

    /**
     * Event names come in WiFi/4G pairs; iswifi true selects the WiFi name, false the 4G one.
     */
    public static final String WIFI_REALTIME_TOTAL = "TG_WiFi_RealTime_First_Frame_Total";
    public static final String FOUR_G_REALTIME_TOTAL = "TG_4G_RealTime_First_Frame_Total";

    public static final String WIFI_REALTIME_P2P = "TG_WiFi_RealTime_First_Frame_P2P";
    public static final String FOUR_G_REALTIME_P2P = "TG_4G_RealTime_First_Frame_P2P";

    public static final String WIFI_REALTIME_DECODE = "TG_WiFi_RealTime_First_Frame_Decode";
    public static final String FOUR_G_REALTIME_DECODE = "TG_4G_RealTime_First_Frame_Decode";

    public static final String WIFI_REALTIME_DATA = "TG_WiFi_RealTime_First_Frame_Data";
    public static final String FOUR_G_REALTIME_DATA = "TG_4G_RealTime_First_Frame_Data";

    /**
     * For the Cloud/Card names, isCloud true selects Cloud and false selects Card.
     */
    public static final String WIFI_CLOUD_DECODE = "TG_WiFi_Cloud_First_Frame_Decode";
    public static final String FOUR_G_CLOUD_DECODE = "TG_4G_Cloud_First_Frame_Decode";

    public static final String WIFI_CARD_DECODE = "TG_WiFi_Card_First_Frame_Decode";
    public static final String FOUR_G_CARD_DECODE = "TG_4G_Card_First_Frame_Decode";

    public static final String WIFI_CLOUD_TOTAL = "TG_WiFi_Cloud_First_Frame_Total";
    public static final String FOUR_G_CLOUD_TOTAL = "TG_4G_Cloud_First_Frame_Total";

    public static final String WIFI_CARD_TOTAL = "TG_WiFi_Card_First_Frame_Total";
    public static final String FOUR_G_CARD_TOTAL = "TG_4G_Card_First_Frame_Total";

    public static final String WIFI_CLOUD_DATA = "TG_WiFi_Cloud_First_Frame_Data";
    public static final String FOUR_G_CLOUD_DATA = "TG_4G_Cloud_First_Frame_Data";

    public static final String WIFI_CARD_DATA = "TG_WiFi_Card_First_Frame_Data";
    public static final String FOUR_G_CARD_DATA = "TG_4G_Card_First_Frame_Data";

    public static final String WIFI_CLOUD_DECRYPT = "TG_WiFi_Cloud_First_Frame_Decrypt";
    public static final String FOUR_G_CLOUD_DECRYPT = "TG_4G_Cloud_First_Frame_Decrypt";

    public static final String WIFI_CARD_DECRYPT = "TG_WiFi_Card_First_Frame_Decrypt";
    public static final String FOUR_G_CARD_DECRYPT = "TG_4G_Card_First_Frame_Decrypt";

    public static final String FOUR_G_REALTIME_PREPARE = "TG_4G_RealTime_First_Frame_Prepare";

    public static final String WIFI_REALTIME_PREPARE = "TG_WiFi_RealTime_First_Frame_Prepare";


    /**
     * Sends the time since markRealTimeStart and then clears it, so a repeat call without a new
     * mark sends nothing; marked at 10000 and called at 10850, it sends 850.
     */
    public static void reportRealTimeTotal(boolean iswifi) {
        if (realTimeStartMs == 0) {
            return;
        }
        // The long difference is cast to int, which stays exact up to 2147483647 ms, about 24.8
        // days.
        Analytics.reportEventValue(AppGlobals.getAppContext(), iswifi ? WIFI_REALTIME_TOTAL
                : FOUR_G_REALTIME_TOTAL, (int)(System.currentTimeMillis() - realTimeStartMs));
        realTimeStartMs = 0;
    }

    /**
     * Chooses one of four names from the two flags; iswifi false with isCloud true sends
     * FOUR_G_CLOUD_DECODE.
     */
    public static void reportDecode(boolean iswifi, boolean isCloud) {
        if (decodeStartMs == 0) {
            return;
        }
        if (iswifi) {
            if (isCloud) {
                Analytics.reportEventValue(AppGlobals.getAppContext(), WIFI_CLOUD_DECODE, (int)(System.currentTimeMillis() - decodeStartMs));
            } else {
                Analytics.reportEventValue(AppGlobals.getAppContext(), WIFI_CARD_DECODE, (int)(System.currentTimeMillis() - decodeStartMs));
            }
        } else {
            if (isCloud) {
                Analytics.reportEventValue(AppGlobals.getAppContext(), FOUR_G_CLOUD_DECODE, (int)(System.currentTimeMillis() - decodeStartMs));
            } else {
                Analytics.reportEventValue(AppGlobals.getAppContext(), FOUR_G_CARD_DECODE, (int)(System.currentTimeMillis() - decodeStartMs));
            }
        }
        decodeStartMs = 0;
    }

    /**
     * Clears totalStartMs, which reportData also reads, so reportData sends nothing after this has
     * run until markTotalStart is called again.
     */
    public static void reportTotal(boolean iswifi, boolean isCloud) {
        if (totalStartMs == 0) {
            return;
        }
        if (iswifi) {
            if (isCloud) {
                Analytics.reportEventValue(AppGlobals.getAppContext(), WIFI_CLOUD_TOTAL, (int)(System.currentTimeMillis() - totalStartMs));
            } else {
                Analytics.reportEventValue(AppGlobals.getAppContext(), WIFI_CARD_TOTAL, (int)(System.currentTimeMillis() - totalStartMs));
            }
        } else {
            if (isCloud) {
                Analytics.reportEventValue(AppGlobals.getAppContext(), FOUR_G_CLOUD_TOTAL, (int)(System.currentTimeMillis() - totalStartMs));
            } else {
                Analytics.reportEventValue(AppGlobals.getAppContext(), FOUR_G_CARD_TOTAL, (int)(System.currentTimeMillis() - totalStartMs));
            }
        }
        totalStartMs = 0;
    }

    /**
     * Measures from the same totalStartMs as reportTotal and does not clear it, so every call
     * before reportTotal sends the elapsed time so far.
     */
    public static void reportData(boolean iswifi, boolean isCloud) {
        if (totalStartMs == 0) {
            return;
        }
        if (iswifi) {
            if (isCloud) {
                Analytics.reportEventValue(AppGlobals.getAppContext(), WIFI_CLOUD_DATA, (int)(System.currentTimeMillis() - totalStartMs));
            } else {
                Analytics.reportEventValue(AppGlobals.getAppContext(), WIFI_CARD_DATA, (int)(System.currentTimeMillis() - totalStartMs));
            }
        } else {
            if (isCloud) {
                Analytics.reportEventValue(AppGlobals.getAppContext(), FOUR_G_CLOUD_DATA, (int)(System.currentTimeMillis() - totalStartMs));
            } else {
                Analytics.reportEventValue(AppGlobals.getAppContext(), FOUR_G_CARD_DATA, (int)(System.currentTimeMillis() - totalStartMs));
            }
        }
    }

    /**
     * Reports the time since markRealTimeDataStart and clears it, giving one value per mark.
     */
    public static void reportRealTimeData(boolean iswifi) {
        if (realTimeDataStartMs == 0) {
            return;
        }
        Analytics.reportEventValue(AppGlobals.getAppContext(), iswifi ? WIFI_REALTIME_DATA : FOUR_G_REALTIME_DATA, (int)(System.currentTimeMillis() - realTimeDataStartMs));
        realTimeDataStartMs = 0;
    }

    /**
     * Reports the time since markRealTimeDecodeStart and clears it, giving one value per mark.
     */
    public static void reportRealTimeDecode(boolean iswifi) {
        if (realTimeDecodeStartMs == 0) {
            return;
        }
        Analytics.reportEventValue(AppGlobals.getAppContext(), iswifi ? WIFI_REALTIME_DECODE : FOUR_G_REALTIME_DECODE, (int)(System.currentTimeMillis() - realTimeDecodeStartMs));
        realTimeDecodeStartMs = 0;
    }

    /**
     * Reads realTimeStartMs without clearing it, so it can send several times, but only until
     * reportRealTimeTotal clears that start.
     */
    public static void reportRealTimePrepare(boolean iswifi) {
        if (realTimeStartMs == 0) {
            return;
        }
        Analytics.reportEventValue(AppGlobals.getAppContext(), iswifi ? WIFI_REALTIME_PREPARE : FOUR_G_REALTIME_PREPARE, (int)(System.currentTimeMillis() - realTimeStartMs));
    }

    /**
     * Uses the same flag-to-name choice as reportDecode, timed from markDecryptStart, which is
     * cleared after sending.
     */
    public static void reportDecrypt(boolean iswifi, boolean isCloud) {
        if (decryptStartMs == 0) {
            return;
        }
        if (iswifi) {
            if (isCloud) {
                Analytics.reportEventValue(AppGlobals.getAppContext(), WIFI_CLOUD_DECRYPT, (int)(System.currentTimeMillis() - decryptStartMs));
            } else {
                Analytics.reportEventValue(AppGlobals.getAppContext(), WIFI_CARD_DECRYPT, (int)(System.currentTimeMillis() - decryptStartMs));
            }
        } else {
            if (isCloud) {
                Analytics.reportEventValue(AppGlobals.getAppContext(), FOUR_G_CLOUD_DECRYPT, (int)(System.currentTimeMillis() - decryptStartMs));
            } else {
                Analytics.reportEventValue(AppGlobals.getAppContext(), FOUR_G_CARD_DECRYPT, (int)(System.currentTimeMillis() - decryptStartMs));
            }
        }
        decryptStartMs = 0;
    }


    /**
     * Reports the time since markP2PStart and clears it.
     */
    public static void reportRealTimeP2P(boolean iswifi) {
        if (p2pStartMs == 0) {
            return;
        }
        Analytics.reportEventValue(AppGlobals.getAppContext(), iswifi ? WIFI_REALTIME_P2P : FOUR_G_REALTIME_P2P, (int)(System.currentTimeMillis() - p2pStartMs));
        p2pStartMs = 0;
    }

    /**
     * Each mark overwrites its start time, so marking again before the report restarts that
     * measurement; no mark checks whether one is already pending.
     */
    public static void markRealTimeStart() {
        realTimeStartMs = System.currentTimeMillis();
    }

    public static void markP2PStart() {
        p2pStartMs = System.currentTimeMillis();
    }

    public static void markDecodeStart() {
        decodeStartMs = System.currentTimeMillis();
    }

    public static void markDecryptStart() {
        decryptStartMs = System.currentTimeMillis();
    }

    public static void markTotalStart() {
        totalStartMs = System.currentTimeMillis();
    }

    public static void markRealTimeDecodeStart() {
        realTimeDecodeStartMs = System.currentTimeMillis();
    }

    public static void markRealTimeDataStart() {
        realTimeDataStartMs = System.currentTimeMillis();
    }

    /**
     * Process-wide watchdog: scheduleFailureReport arms a timer that sets failed after 5000 ms,
     * and reportSuccess or cancelReport removes that timer if it has not yet fired.
     */
    public static class VideoLoadReporter {
        private static final String LOG_TAG = "SuccessfulVideoLoad";
        private static final int TIMEOUT_MS = 5000;

        /**
         * The handler is tied to the main looper, so the timeout runs on the main thread;
         * removeCallbacksAndMessages(null) drops every pending post on this handler.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Set only when the timeout fires; scheduleFailureReport and cancelReport set it back to
         * false.
         */
        private boolean failed = false;
        /**
         * volatile lets the double-checked locking in getInstance see a fully built instance.
         */
        private volatile static VideoLoadReporter instance;

        private VideoLoadReporter() { }

        private void reportFailed() {
            Log.i(LOG_TAG, "reportFailed: ");
            failed = true;
        }

        /**
         * The outer check skips locking after creation; the inner check stops two threads that
         * both saw null from creating two instances.
         */
        public static VideoLoadReporter getInstance() {
            if (instance == null) {
                synchronized (VideoLoadReporter.class) {
                    if (instance == null) {
                        instance = new VideoLoadReporter();
                    }
                }
            }
            return instance;
        }

        /**
         * Cancels the pending timeout first; the log then tells whether the timeout already fired
         * since the last schedule or cancel.
         */
        public void reportSuccess() {
            handler.removeCallbacksAndMessages(null);
            if (!failed) {
                Log.i(LOG_TAG, "reportSuccess: ");
            } else {
                Log.i(LOG_TAG, "reportSuccess: NOT NEED");
            }
        }

        /**
         * Clears failed and any earlier timer before posting, so only the latest call's 5000 ms
         * window counts.
         */
        public void scheduleFailureReport() {
            Log.i(LOG_TAG, "will reportFailed in " + TIMEOUT_MS + " ms");
            failed = false;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> reportFailed(), TIMEOUT_MS);
        }

        /**
         * Drops the timer and clears failed, so a later reportSuccess logs success even if no
         * schedule followed.
         */
        public void cancelReport() {
            Log.i(LOG_TAG, "cancelReport");
            handler.removeCallbacksAndMessages(null);
            failed = false;
        }
    }
}
