/*
 * Turns a playback-query reply packet into time ranges whose seconds scale makes 86400 (24*60*60)
 * one day. parse reads a finished flag and a record count from the header, then decodes 16-byte
 * records that start at offset 12 and appends each one to the caller's list. Once a packet is
 * marked finished, or a packet has no records, the whole list is re-sorted by start time, earliest
 * first, and parse returns true.
 */
package com.brirolin.core.media.source.impl.local;

import android.os.Build;

import com.brirolin.base.toolkit.DateUtils;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class PlaybackQueryParser {
    /**
     * One time range. endTime is startTime plus the reported duration, and both use the same
     * seconds scale.
     */
    static class PlaybackRecord {
        public long startTime;
        public long endTime;

        /**
         * Two records are equal when both their start and end times match.
         */
        @Override
        public boolean equals(Object other) {
            PlaybackRecord r = (PlaybackRecord) other;
            return r != null && startTime == r.startTime && endTime == r.endTime;
        }
    }

    /**
     * Precondition: data must hold at least 11 bytes, because the header reads index 9 (finished
     * flag) and index 10 (record count). Returns false while more packets are expected, and true
     * once result is complete and sorted.
     */
    static boolean parse(String time, byte[] data, List<PlaybackRecord> result) {
        final boolean bFinished = (data[9] != 0x00);
        // A Java byte is signed, so adding 256 to a negative value reads it as unsigned. For
        // example, 0xC8 (-56) becomes 200, which keeps the count between 0 and 255.
        int count = data[10];
        if (count < 0) {
            count = 256 + count;
        }
        // Day of month taken from the query's time string. Each record's day is compared with it
        // below to find records that began the day before.
        int day = DateUtils.parseDayOfMonth(time);
        AppLogger.log("InternalDevicePlaybackQuery_", "[parse] count " + count);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // Records sit 16 bytes apart after a 12-byte header. Record 2 therefore starts at
                // 12 + 32 = 44, and the check below needs data.length of at least 57.
                int start = 3 * 4 + i * 16;
                // Stops when fewer than 13 bytes remain for this record.
                if (data.length < start + 13) {
                    break;
                }

                // The first 8 bytes of a record form the date-time struct that
                // AVIOCTRLDEFs.DateTime decodes.
                byte datetimeBytes[] = new byte[8];
                System.arraycopy(data, start, datetimeBytes, 0, 8);
                AVIOCTRLDEFs.DateTime datetime = new AVIOCTRLDEFs.DateTime(datetimeBytes);
                // Bytes 8 to 11 hold the duration as a little-endian int. Byte 12 is a flag that
                // is only logged.
                long ts = ByteConverter.readIntLE(data, start + 8);
                byte calc = data[start + 12];
                PlaybackRecord record = new PlaybackRecord();
                // Worked example: minute 1, second 2 and weekday 3 give 3600 + 120 + 3 = 3723.
                record.startTime = datetime.minute * 60 * 60 + datetime.second * 60 + datetime.weekday;
                // A record whose minute field is 23 and whose day is before the queried day keeps
                // only the part after midnight. For example, startTime 85800 and ts 1200 lose
                // 86400 - 85800 = 600, leaving ts 600, startTime 0 and endTime 600.
                if (datetime.minute == 23 && day > datetime.day) {
                    ts -= 24 * 60 * 60 - record.startTime;
                    record.startTime = 0;
                }

                // Clamps the start so no range begins before 0.
                if (record.startTime < 0) {
                    record.startTime = 0;
                }
                record.endTime = record.startTime + ts;
                if (calc > 0) {
                    AppLogger.log("InternalDevicePlaybackQuery_", "[parse] ");
                }
                // Records are appended, so entries already in result stay in place.
                result.add(record);
            }
            // An unfinished packet returns here, before sorting, so the list stays unsorted until
            // a finished packet arrives.
            if (!bFinished) {
                AppLogger.log("InternalDevicePlaybackQuery_", "[parse] not end");
                return false;
            }
        }

        // The sort builds a new list and then refills result in place, so the caller's list
        // reference still sees the sorted records.
        ArrayList<PlaybackRecord> sorted = sortByStartTimeDesc(result);
        result.clear();
        result.addAll(sorted);
        return true;
    }

    /**
     * Returns a sorted copy with the earliest startTime first, and leaves the input list
     * unchanged.
     */
    private static ArrayList<PlaybackRecord> sortByStartTimeDesc(List<PlaybackRecord> records) {
        ArrayList<PlaybackRecord> mutable = new ArrayList<>(records);
        try {
            Comparator<PlaybackRecord> desc = (a, b) -> compareByStartTime(a, b);
            // List.sort exists only from API 24 (N). Older versions sort with Collections.sort
            // using the same comparator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mutable.sort(desc);
            } else {
                Collections.sort(mutable, desc);
            }
        } catch (Exception e) {
        }
        return mutable;
    }

    /**
     * Returns -1 when a starts earlier, 1 when a starts later and 0 on a tie, which gives
     * ascending order. For example, a = 100 and b = 200 yields -1.
     */
    private static int compareByStartTime(PlaybackRecord a, PlaybackRecord b) {
        return b.startTime > a.startTime ? -1 : (b.startTime < a.startTime ? 1 : 0);
    }

}
