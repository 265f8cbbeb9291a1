/*
 * Stream helpers that accept null: copyLarge copies with an 8 KiB buffer and returns the number of
 * bytes, or 0 if either side is null, and closes neither stream; closeQuietly swallows any failure
 * on close.
 */
package com.oblatix.adsdk.util

import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream

/** Stream copying and closing. */
object IOUtil {
    @JvmStatic
    fun copyLarge(input: InputStream?, output: OutputStream?): Long =
        if (input == null || output == null) 0 else input.copyTo(output, 8 * 1024)

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }
}
