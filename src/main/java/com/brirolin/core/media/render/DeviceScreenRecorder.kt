/*
 * Records incoming video and audio frames into one temporary MP4 in app storage through Mp4Core,
 * then copies that file to a path the caller gives. Calls must run in order: setCodecId, then
 * start (which hands codecId to Mp4Core.begin), then writeVideoFrame and writeAudioFrame, then
 * finish, then saveToSdCard. The writer handle is the shared state. A nonzero handle means
 * recording, and finish resets it to 0 so later frame writes are skipped. finish marks the cache
 * ready only when the file ended up non-empty, and saving is refused until then. saveToSdCardAsync
 * runs finish and the copy on ThreadPool and reports one Boolean to the consumer.
 */
package com.brirolin.core.media.render

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import com.brirolin.base.toolkit.ThreadPool
import com.brirolin.core.video.Mp4Core
import com.tg.appcommon.android.AppLogger
import com.tg.data.http.entity.AVFrames
import file.util.FileLocator
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class DeviceScreenRecorder(private val context: Context) {

    companion object {
        const val TAG = "DeviceScreenRecord_"
        const val TEMP_FILE_NAME = "video_record_temp.mp4"
    }

    /**
     * Handle returned by Mp4Core.begin. Zero means no open writer, which gates both frame writers
     * and isRecording.
     */
    private var writerHandle: Long = 0
    /**
     * Only setCodecId changes this. If it is never called, start passes 0 to begin.
     */
    private var codecId: Int = 0

    /**
     * finish and both frame writers take this lock, so ending the writer and writing a frame never
     * overlap on one handle. start does not take it.
     */
    private val lock: Lock = ReentrantLock()
    /**
     * Every recording reuses this one fixed temp file, and start deletes it first.
     */
    private var cacheFile: File = File(FileLocator.getFile(context, TEMP_FILE_NAME).absolutePath)
    /**
     * True while a copy is running, so a second saveToSdCard call returns false at once.
     */
    private var saving: Boolean = false
    /**
     * finish sets this true only after confirming a non-empty file, and start resets it to false.
     */
    private var cacheReady: Boolean = false

    fun setCodecId(c: Int) {
        AppLogger.d(TAG, "[setCodecId] c $c")
        // translate the codec id into the value passed to Mp4Core.begin
        codecId = when(c) {
            // For example, 79 becomes 12. An id like 5 matches no branch and is kept as 5.
            78 -> 1
            79 -> 12
            80 -> 13
            10 -> 10
            else -> c
        }
    }

    fun start(): Boolean {
        // Creates missing parent directories so that begin can create the file.
        if (cacheFile.parentFile != null && !cacheFile.parentFile.exists()) {
            cacheFile.parentFile.mkdirs()
        }
        // Removes the previous recording so the cache holds only this session's output.
        if (cacheFile.exists()) {
            AppLogger.d(TAG, "[start] remove exist cache.")
            cacheFile.delete()
        }
        // start record to cacheFile
        Mp4Core.init()
        // The also block and the outer assignment store the same handle. Success is judged only by
        // whether it is nonzero.
        writerHandle = Mp4Core.begin(cacheFile.absolutePath, codecId).also {
            writerHandle = it
            cacheReady = false

            AppLogger.d(TAG, "[start] started, recordIndex = $writerHandle")
        }

        return writerHandle != 0L
    }

    /**
     * Returns true only when a writer was open and the cache file exists with length above 0. On
     * every path the handle is reset to 0, so a second call returns false.
     */
    fun finish(): Boolean {
        AppLogger.d(TAG, "[finish] ")

        lock.lock()

        if (writerHandle != 0L) {
            Mp4Core.end(writerHandle)

            AppLogger.d(TAG, "finishMp4Writer: mp4 writer end on file = $cacheFile")

            if (cacheFile.exists() && cacheFile.length() > 0) {
                AppLogger.d(TAG, "finishMp4Writer: cache file ok, notify write success")

                cacheReady = true

                // Asks the media scanner to index the finished cache file.
                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scanIntent.data = Uri.fromFile(cacheFile)
                context.sendBroadcast(scanIntent)

                writerHandle = 0
                lock.unlock()
                return true
            } else {
                // On a missing or empty output, cacheReady keeps the false set by start and the
                // call falls through to return false.
                writerHandle = 0
                AppLogger.d(TAG, "finishMp4Writer: file not exist")

            }
        }
        writerHandle = 0
        lock.unlock()
        return false
    }

    fun saveToSdCardAsync(path: String, consumer: Consumer<Boolean>) {
        // The consumer is called on the pool thread, not the caller's thread.
        ThreadPool.executeTask { finishAndNotify(path, consumer) }
    }

    private fun finishAndNotify(path: String, consumer: Consumer<Boolean>) {
        if(finish()) {
            consumer.accept(saveToSdCard(path))
        } else {
            consumer.accept(false)
        }
    }

    /**
     * A frame is skipped when nothing is recording or its mediaCodec is 0. The length passed is
     * the whole data array.
     */
    fun writeVideoFrame(avFrames: AVFrames) {
        lock.lock()
        val codec = avFrames.mediaCodec
        val handle = writerHandle
        if(handle != 0L && codec != 0) {
            Mp4Core.writeVideo(handle, avFrames.data, avFrames.data.size, avFrames.timestamp, avFrames.flags)
        }
        lock.unlock()
    }

    fun writeAudioFrame(avFrames: AVFrames) {
        lock.lock()
        val handle = writerHandle
        // Unlike video, audio has no codec check.
        if(handle != 0L) {
            Mp4Core.writeAudioBytes(handle, avFrames.data, avFrames.timestamp)
        }
        lock.unlock()
    }

    fun isCacheReady(): Boolean {
        return cacheReady
    }

    /**
     * Setting this true lets saveToSdCard copy without a successful finish.
     */
    fun setCacheReady(ready: Boolean) {
        cacheReady = ready
    }

    fun isRecording(): Boolean {
        return writerHandle != 0L;
    }

    /**
     * sdDirPath is used as the full target file path, and its parent is created. Returns false if
     * the cache is not ready, a copy is running, write permission is missing, or the copy fails.
     */
    fun saveToSdCard(sdDirPath: String) : Boolean{
        if(!isCacheReady()) return false
        if(saving) return false

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            AppLogger.d(TAG, "[saveMainScreenshot] permission WRITE_EXTERNAL_STORAGE not granted !")
            return false
        }

        saving = true

        val sdCardVideoFile = File(sdDirPath)

        if (sdCardVideoFile.parentFile != null && !sdCardVideoFile.parentFile.exists()) {
            sdCardVideoFile.parentFile.mkdirs()
        }

        AppLogger.d(TAG, "saveVideoToSdCard: getInstance ")

        val sdCardVideoFile1 = File(sdDirPath)
        val ret= copyFile(cacheFile, sdCardVideoFile1)

        AppLogger.d(TAG, "saveVideoToSdCard: ret = $ret")

        val returnWithFail = sdCardVideoFile1

        AppLogger.d(TAG, "saveVideoToSdCard: sdCardVideoFile = $sdCardVideoFile1")

        if (!ret) {
            saving = false
            return false
        }

        // Broadcasts a scan for the copied file only after the copy succeeded.
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scanIntent.data = Uri.fromFile(returnWithFail)
        context.sendBroadcast(scanIntent)

        saving = false

        return true
    }

    /**
     * Copies in 5 KB chunks. For a 12,000-byte file the reads are 5120, 5120 and 1760 bytes, then
     * -1. FileOutputStream truncates an existing target. Any Throwable, such as a null argument or
     * an I/O error, gives false.
     */
    fun copyFile(sourceFile: File?, targetFile: File?): Boolean {
        var inBuff: BufferedInputStream? = null
        var outBuff: BufferedOutputStream? = null
        return try {
            try {
                // 新建文件输入流并对它进行缓冲
                inBuff = BufferedInputStream(FileInputStream(sourceFile))

                // 新建文件输出流并对它进行缓冲
                outBuff = BufferedOutputStream(FileOutputStream(targetFile))

                // 缓冲数组
                val b = ByteArray(1024 * 5)
                var len: Int
                while (inBuff.read(b).also { len = it } != -1) {
                    outBuff.write(b, 0, len)
                }
                // 刷新此缓冲的输出流
                outBuff.flush()
            } finally {
                // 关闭流
                inBuff?.close()
                // These run even when the copy fails. An exception from close is caught by the
                // outer catch and also gives false.
                outBuff?.close()
            }
            true
        } catch (e: Throwable) {
            AppLogger.d(TAG, "copyFile: err $e")
            false
        }
    }
}
