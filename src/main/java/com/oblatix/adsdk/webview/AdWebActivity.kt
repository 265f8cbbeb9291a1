package com.oblatix.adsdk.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.oblatix.adsdk.app.OblatixAdDataInstance

/**
 * Shows an advert's landing page in a WebView, with the extra request header given as
 * "name=value"; the back key goes back in the page history first.
 */
class AdWebActivity : Activity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        val url = intent.getStringExtra(EXTRA_URL)
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        val headers = mutableMapOf<String, String>()
        intent.getStringExtra(EXTRA_HEADER)?.split('=', limit = 2)?.takeIf { it.size == 2 && it[0].isNotBlank() }
            ?.let { headers[it[0].trim()] = it[1] }
        webView.loadUrl(url, headers)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        if (this::webView.isInitialized) webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "ad_web_url"
        const val EXTRA_HEADER = "ad_web_header"

        /** Opens [url] in a new task, as it always starts from the application context; [newTask] has no further effect. */
        @JvmStatic
        fun startActivity(url: String, header: String?, newTask: Boolean) {
            val context = OblatixAdDataInstance.application ?: return
            val intent = Intent(context, AdWebActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_HEADER, header)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
