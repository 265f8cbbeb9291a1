/*
 * Shows a full-screen QR code built from the app's credentials so device problems can be
 * investigated. onCreate binds the image and the close button, then asks DebuggingQrcodeHelper for
 * the bitmap. The helper calls its consumer before loadQrcodeBitmap returns, so showQrCodeResult
 * runs while onCreate is still running. The companion methods take the activity as a parameter
 * because they have no instance of their own.
 */
package com.brirolin.core.trouble.shooting.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.trouble.shooting.R

// 展示设备问题排查信息的 QrCode 码
class DebuggingQrcodeDisplayActivity : AppCompatActivity() {

    private lateinit var qrCodeImage: ImageView

    private lateinit var closeButton: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debugging_qr_code_show)

        supportActionBar?.hide()

        val activity = this

        // This must be assigned before loadQrcodeBitmap below, because that call can reach
        // showQrCodeResult at once, and reading an unset lateinit field throws.
        qrCodeImage = findViewById(R.id.qr_code_iv)

        closeButton = findViewById(R.id.close)
        closeButton.setOnClickListener {
            onCloseClicked(activity, it)
        }

        DebuggingQrcodeHelper.loadQrcodeBitmap {
            showQrCodeResult(activity, it)
        }

        // 透明状态栏，内容延伸到状态栏下方
        val sdkVersion = Build.VERSION.SDK_INT
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        // From M upward the flags are replaced rather than added to, leaving light status bar plus
        // layout-fullscreen, which gives dark status bar icons over the transparent bar.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    companion object {

        private fun showQrCodeResult(
            activity: DebuggingQrcodeDisplayActivity,
            resp: Resp<Bitmap>
        ) {
            // On failure the image is left as it is and a long toast shows the code and the
            // message, for example code -1 from the helper when credentials are missing.
            if (resp.success) {
                activity.qrCodeImage.setImageBitmap(resp.data)
            } else {
                Toast.makeText(activity, "失败：${resp.code}, ${resp.message}", Toast.LENGTH_LONG)
                    .show()
            }
        }

        private fun onCloseClicked(activity: DebuggingQrcodeDisplayActivity, view: View?) {
            activity.finish()
        }

    }

}
