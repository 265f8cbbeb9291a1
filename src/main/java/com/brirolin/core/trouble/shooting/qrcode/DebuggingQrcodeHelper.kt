/*
 * Builds the debugging QR code and opens the screen that shows it. loadQrcodeBitmap reads the app
 * id and the user token and packs them into a JSON object with the keys app_id and access_token.
 * It scrambles that text with XorBase64Codec and renders it as a square bitmap whose side is the
 * screen width. The result goes to the consumer on the caller's thread before the method returns.
 */
package com.brirolin.core.trouble.shooting.qrcode

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.core.util.Consumer
import com.google.gson.JsonObject
import com.brirolin.base.toolkit.AppHolder
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.data.structure.Resp
import com.brirolin.module.qrcode.scan.QrCodeBitmaps

object DebuggingQrcodeHelper {

    fun startDebuggingQrcode(context: Context) {
        val intent = Intent(context, DebuggingQrcodeDisplayActivity::class.java)
        context.startActivity(intent)
    }

    fun loadQrcodeBitmap(consumer: Consumer<Resp<Bitmap>>) {
        val appId = HttpConfigurations.getInstance().appId
        val accessToken = HttpConfigurations.getInstance().userToken

        // TextUtils.isEmpty is true for null as well as for an empty string, so a gap in either
        // value gives error code -1 and no bitmap.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(accessToken)) {
            consumer.accept(Resp.error(-1,"Need to finish SDK init and token configure first !"))
            return
        }

        val jsonObject = JsonObject()
        jsonObject.addProperty("app_id", appId)
        jsonObject.addProperty("access_token", accessToken)
        val jsonString = jsonObject.toString()

        val encode = XorBase64Codec.encode(jsonString)

        val app = AppHolder.getApplication()
        val displayMetrics = app.resources.displayMetrics
        val width = displayMetrics.widthPixels // 宽度

        // 宽度与高度一样
        val qrcodeBitmap = QrCodeBitmaps.buildBitmap(encode, width, width)

        consumer.accept(Resp.success(qrcodeBitmap))
    }

}
