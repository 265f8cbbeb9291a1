/*
 * Deletes .xlog files older than three days from each given directory. Each file is dated by the
 * yyyyMMdd text after a double underscore in its name. Directories are handled in order, and
 * missing or empty ones are skipped. After pruning, the .xlog names still in the directory are
 * logged. Files whose names do not split into exactly two parts are kept.
 */
package com.brirolin.module.log

import com.brirolin.base.toolkit.DateUtils
import com.tg.appcommon.android.AppLogger
import java.io.File

object XLogCleaner {

    fun clean(dirList: List<File>) {
        // Read once, so every file in every directory is measured against the same moment.
        val currentMillis = System.currentTimeMillis()
        AppLogger.d("XLogCleaner_",
            "[execute] currentMillis  = $currentMillis"
        )
        dirList.forEach { dir ->
            AppLogger.d("XLogCleaner_", "[execute] handle dir = ${dir.name}")
            if (!dir.exists()) {
                AppLogger.d("XLogCleaner_", "[execute]     not exist.")
                return@forEach
            }
            val logFiles = dir.listFiles { file: File? -> isXlogCandidate(file) }
            // listFiles returns null when the path is not a readable directory, and that case is
            // treated like an empty one.
            if ((logFiles?.size ?: 0) == 0) {
                AppLogger.d("XLogCleaner_", "[execute]     no log.")
                return@forEach
            }
            logFiles?.forEach { file ->
                AppLogger.d("XLogCleaner_", "[execute]         handle file: ${file.name}")
                // Only names with exactly one "__" give two parts; split[1] is the text handed to
                // the date parser.
                val split = file.name.split("__")
                if (split.size == 2) {
                    val fileTimeMillis = DateUtils.parseWithPatternToMillis(split[1], "yyyyMMdd")
                    var interval = 0L
                    // A non-positive parse result leaves interval at 0, so that file is kept
                    // rather than deleted.
                    if (fileTimeMillis > 0) {
                        interval = currentMillis - fileTimeMillis
                    }

                    // Used only in the log message; for example, an interval of 345,600,000 ms
                    // logs 4.0 days.
                    val intervalDays = interval * 1.0 / (24 * 60 * 60 * 1000)

                    // The threshold is 259,200,000 ms (3 days); a file exactly 3 days old is kept,
                    // because the test is strictly greater.
                    if (interval > 3 * 24 * 60 * 60 * 1000) {
                        AppLogger.d("XLogCleaner_",
                            "[execute]             EXPIRED for $intervalDays days"
                        )

                        // runCatching turns a thrown exception into a Failure, so one bad file
                        // does not stop the loop; a false return from delete shows up as
                        // Success(false).
                        val deleteRet = runCatching { file.delete() }
                        AppLogger.d(
                            "XLogCleaner_",
                            "[execute]                 deleteRet = $deleteRet"
                        )
                    } else {
                        AppLogger.d("XLogCleaner_", "[execute]             not expired, keep.")
                    }
                } else {
                    AppLogger.d("XLogCleaner_", "[execute]             split not match")
                }
            }

            AppLogger.d("XLogCleaner_", "[execute]    sub of dir -> ${dir.name}")
            // Listed again after deletion, so this log shows only the .xlog files that survived.
            val xlogFiles = dir.listFiles { file: File? -> isXlogFile(file) }
            xlogFiles?.forEach { file ->
                AppLogger.d("XLogCleaner_", "[execute]     |_______ ${file.name}")
            }
        }
    }

    private fun isXlogCandidate(file: File?): Boolean {
        return file?.name?.endsWith(".xlog") ?: false
    }

    private fun isXlogFile(file: File?): Boolean {
        return file?.name?.endsWith(".xlog") ?: false
    }

}
