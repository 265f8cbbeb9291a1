/*
 * Requests one day's recording list from the camera and turns the reply into absolute time ranges.
 * queryRecords clears the buffered records, remembers the date and callback, and sends the
 * request. The reply arrives asynchronously through an instruction listener registered once at
 * construction. Each reply payload is fed to PlaybackQueryParser, which fills the shared records
 * list, and a result is reported only once the parser returns true.
 */
package com.brirolin.core.media.source.impl.local

import android.text.TextUtils
import androidx.core.util.Consumer
import com.brirolin.base.toolkit.DateUtils
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.device.facade.DeviceFacade
import com.tg.appcommon.android.AppLogger
import java.util.ArrayList

class StoragePlayback(private val deviceFacade: DeviceFacade) {
    /**
     * Stays set after a reply, so later replies of the same type are also delivered to it; a new
     * query replaces it.
     */
    private var callback: Consumer<Resp<List<Index>>>? = null

    /**
     * Shared between calls: cleared for each query and filled by the parser across replies.
     */
    private val records = ArrayList<PlaybackQueryParser.PlaybackRecord>()

    /**
     * Must be in yyyy-MM-dd form, since it is joined with 00:00:00 and parsed with the matching
     * pattern. Replies are ignored until a query has set it.
     */
    private var date = ""


    init {
        deviceFacade.getInstructionDispatcher().addListener { instruction ->
            // 32769: response to the record list request
            if (instruction.type == 32769 && !TextUtils.isEmpty(
                    date
                ) && callback != null
            ) {
                // A null payload reports error code -1 and leaves records untouched.
                if (instruction.payload == null) {
                    callback?.accept(Resp.error<List<Index>>(-1, "device response data null"))
                    return@addListener
                }
                AppLogger.debug(TAG, "[onReceiveInstruction] " + instruction.payload?.size + " bytes")

                if (PlaybackQueryParser.parse(date, instruction.payload, records)) {
                    if (records.size > 0) {
                        // Record times are offsets scaled by 1000 and added to that day's
                        // midnight. For example, startTime 3600 and endTime 7200 give midnight
                        // plus 3,600,000 and plus 7,200,000.
                        val dateTime = String.format("%s 00:00:00", date)
                        val midnight = DateUtils.parseWithPatternToMillis(dateTime, "yyyy-MM-dd HH:mm:ss")
                        val result = ArrayList<Index>()
                        for (record in records) {
                            result.add(
                                Index(
                                    midnight + record.startTime * 1000L,
                                    midnight + record.endTime * 1000L
                                )
                            )
                        }
                        AppLogger.debug(TAG, "[onReceiveInstruction] response with " + result.size + " ")
                        callback?.accept(Resp.success<List<Index>>(result))
                    } else {
                        // Parsing finished with zero records; NO_RECORD_CODE keeps this apart from
                        // the -1 used for a null payload and for disconnection.
                        callback?.accept(Resp.error<List<Index>>(NO_RECORD_CODE, "no record: $date"))
                    }
                } else {
                    // The parser returned false, so nothing is reported and records keep their
                    // content for the next reply.
                    AppLogger.debug(TAG, "[onReceiveInstruction] not ends ")
                }
            }
        }
    }

    fun queryRecords(date: String, consumer: Consumer<Resp<List<Index>>>) {
        AppLogger.debug(TAG, "[query] $date")

        // When disconnected, the consumer gets -1 at once, and the stored date, callback and
        // records stay unchanged.
        if (deviceFacade.isCameraConnected()) {
            // Cleared before the request goes out, so entries from an earlier query are not merged
            // into this one's result.
            records.clear()

            this.callback = consumer
            this.date = date

            val camera = deviceFacade.getCamera()
            camera?.playback_GetRecordList(date)
        } else {
            AppLogger.debug(TAG, "[query] not connected")
            consumer.accept(Resp.error<List<Index>>(-1, "device no connected!"))
        }
    }

    data class Index(val start: Long, val end: Long)

    companion object {
        const val TAG = "DeviceStoragePlayback_"

        const val NO_RECORD_CODE = -100
    }
}
