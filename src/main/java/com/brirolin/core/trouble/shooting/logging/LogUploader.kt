/*
 * Uploads the app's log files to cloud object storage through a chain of thread hops. upload
 * applies a two-minute throttle, then flushLogs runs on the pool, asks the logger to flush and
 * waits 5 seconds on the main thread. requestToken then fetches temporary credentials, and
 * doUpload, back on the pool, zips the logs and puts them into the bucket. Every outcome reaches
 * the caller's consumer on the main thread through postResult. The last success time is kept in
 * shared preferences, so the throttle also applies after a restart.
 */
package com.brirolin.core.trouble.shooting.logging

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.util.Consumer
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.brirolin.base.toolkit.AppHolder
import com.brirolin.base.toolkit.ThreadPool
import com.brirolin.core.backend.service.request.ApiRequestFactory
import com.brirolin.core.backend.service.request.HttpResponse
import com.brirolin.core.data.structure.Resp
import com.brirolin.module.log.XLogProxy
import com.tg.appcommon.android.AppLogger
import java.text.SimpleDateFormat
import java.util.Date

object LogUploader {

    /**
     * This main-looper handler delivers every result to consumers and also times the post-flush
     * delay.
     */
    @SuppressLint("StaticFieldLeak")
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Sets the logger level to 1 when enabled and to 3 otherwise.
     */
    fun enableDebugMode(enable: Boolean) {
        AppLogger.info("RuntimeLogging_", "[enableDebugMode] enable = $enable")
        AppLogger.setDebug(enable)
        if (enable) {
            AppLogger.setLevel(AppHolder.getApplication(), 1)
        } else {
            AppLogger.setLevel(AppHolder.getApplication(), 3)
        }
    }

    fun upload(consumer: Consumer<Resp<String>>) {
        AppLogger.info("RuntimeLogging_", "[upload] ...")
        val context = AppHolder.getApplication()
        // 开启了限制休息2分钟才可以上传
        if (UploadFrequencyControl.enabled) {
            val sp = context.getSharedPreferences("com_brirolin_core_trouble_shooting_logging", Context.MODE_PRIVATE)
            val lastTime = sp.getLong("last_upload_time", 0)
            if (System.currentTimeMillis() - lastTime < 2 * 60 * 1000) {
                AppLogger.info("RuntimeLogging_", "[upload] too frequently")
                val result = Resp.error<String>(-1, "too frequently")
                postResult(result, consumer)
                return
            }
        } else {
            AppLogger.info("RuntimeLogging_", "[upload] frequently control disabled.")
        }
        // The flush and its wait run off the caller's thread, so upload returns immediately.
        ThreadPool.executeTask(Runnable {
            flushLogs(context, consumer)
        })
    }

    private fun postResult(result: Resp<String>, consumer: Consumer<Resp<String>>) {
        mainHandler.post(Runnable {
            consumer.accept(result)
        })
    }

    private fun flushLogs(context: Context, consumer: Consumer<Resp<String>>) {
        AppLogger.info("RuntimeLogging_", "[flush] ...")
        XLogProxy.notifyFlush(context)
        AppLogger.info("RuntimeLogging_", "[flush] wait (5000) ms ...")
        // The fixed 5000 ms gives the flush time to write before zipping. The callback runs on the
        // main thread, so the token request starts from there.
        mainHandler.postDelayed({
            onFlushFinished(context, consumer)
        }, 5000L)
    }

    private fun onFlushFinished(context: Context, consumer: Consumer<Resp<String>>) {
        AppLogger.info("RuntimeLogging_", "[flush] done.")
        requestToken(context, consumer)
    }

    private fun requestToken(context: Context, consumer: Consumer<Resp<String>>) {
        AppLogger.info("RuntimeLogging_", "[requireToken] ...")
        ApiRequestFactory
            .newBuilder()
            .setPath("/app/user/oss/token-for-app-log")
            .post { response: HttpResponse ->
                if (response.isSuccess) {
                    // Only a null parse result is treated as failure here; individual credential
                    // fields are not checked.
                    val cloudToken = response.parse(CloudStorageToken::class.java)
                    if (null == cloudToken) {
                        AppLogger.info("RuntimeLogging_", "[requireToken] failed to parse token")
                        postResult(Resp.error(-1, "failed to parse"), consumer)
                        return@post
                    }
                    AppLogger.info("RuntimeLogging_", "[requireToken] success.")
                    uploadAsync(context, cloudToken, consumer)
                } else {
                    AppLogger.info("RuntimeLogging_", "[requireToken] error ${response.code}, ${response.message}.")
                    // A missing code or message falls back to -1 or an empty string.
                    postResult(Resp.error(response.code ?: -1, response.message ?: ""), consumer)
                }
            }
    }

    private fun uploadAsync(
        context: Context,
        cloudToken: CloudStorageToken,
        consumer: Consumer<Resp<String>>
    ) {
        // Leaves the token callback right away; zipping and the blocking putObject run on the
        // pool.
        ThreadPool.executeTask(Runnable {
            doUpload(context, consumer, cloudToken)
        })
    }

    // 此方法在线程池中执行
    private fun doUpload(context: Context, consumer: Consumer<Resp<String>>, cloudToken: CloudStorageToken) {
        AppLogger.info("RuntimeLogging_", "[uploadInternal] ...")
        val zipFile = XLogProxy.zipLogFiles(context)
        if (null == zipFile) {
            AppLogger.info("RuntimeLogging_", "[uploadInternal] zip error: file null")
            postResult(Resp.error(-1, "zip error: file null"), consumer)
            return
        }
        if (!zipFile.exists()) {
            AppLogger.info("RuntimeLogging_", "[uploadInternal] zip error: file not exist")
            postResult(Resp.error(-1, "zip error: file not exist"), consumer)
            return
        }
        AppLogger.info("RuntimeLogging_", "[uploadInternal] zip success, file size = ${zipFile.length() / 1024} KB")
        // 上传
        try {
            val oss = OSSClient(context, cloudToken.getEndPoint(), OSSStsTokenCredentialProvider(
                cloudToken.getAccessKeyId(), cloudToken.getAccessKeySecret(), cloudToken.getSecurityToken()
            ))
            val dateFmt = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
            val timeStr = dateFmt.format(Date())
            // The key is rootPath/yyyy-MM-dd_HH-mm-ss, and ".zip" is appended only to the stored
            // object name, not to the label.
            val key = "${cloudToken.getRootPath()}/${timeStr}"
            val req = PutObjectRequest(cloudToken.getBucket(), "${key}.zip", zipFile.absolutePath)
            val upResult = oss.putObject(req)
            AppLogger.info("RuntimeLogging_", "[uploadInternal] upload result: ")
            AppLogger.info("RuntimeLogging_", "[uploadInternal]         statusCode: ${upResult?.statusCode}")
            AppLogger.info("RuntimeLogging_", "[uploadInternal]         e-tag: ${upResult?.eTag}")
            AppLogger.info("RuntimeLogging_", "[uploadInternal]         requestId: ${upResult?.requestId}")
            AppLogger.info("RuntimeLogging_", "[uploadInternal]         header: ${upResult?.responseHeader}")
            // A null result counts as status 0 and goes to the error branch.
            if (200 == upResult?.statusCode ?: 0) {
                // 去掉 key 中的「app-log/」目录名，作为返回的标签
                val label = key.replace("app-log/", "", false)
                // The result is posted before the time is stored, so the consumer may run before
                // last_upload_time is written.
                postResult(Resp.success<String>(label), consumer)
                // 记录成功时间
                val sp = context.getSharedPreferences("com_brirolin_core_trouble_shooting_logging", Context.MODE_PRIVATE)
                val edit = sp.edit()
                edit.putLong("last_upload_time", System.currentTimeMillis())
                edit.apply()
                AppLogger.info("RuntimeLogging_", "[uploadInternal] label = $label")
                AppLogger.info("RuntimeLogging_", "[uploadInternal] SUCCESS.")
            } else {
                postResult(Resp.error<String>(upResult?.statusCode ?: -1, "upload error: ${upResult.statusCode}"), consumer)
                AppLogger.info("RuntimeLogging_", "[uploadInternal] FAILED.")
            }
        } catch (err: Throwable) {
            // Any throwable from building the client or from putObject becomes error -1 carrying
            // the throwable's text.
            AppLogger.info("RuntimeLogging_", "[uploadInternal] upload error: $err")
            postResult(Resp.error<String>(-1, "upload error: $err"), consumer)
        }
    }

}
