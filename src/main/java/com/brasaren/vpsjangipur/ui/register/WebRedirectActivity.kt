/*
 * Shows a web page in a full-screen WebView, chosen either by a WebPageType passed by name or by
 * raw title and URL extras. createIntent fills only the enum name, and the title and URL extras
 * are read whenever that name is missing or empty. Before loading, initView turns on JavaScript
 * and a wide viewport and installs clients that drive a progress bar: shown when a page starts,
 * updated on each progress change, and hidden at 100 percent or when loading finishes.
 */
package com.brasaren.vpsjangipur.ui.register

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseActivity
import app.util.WebPageType
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.activity_web_redirect.*
import org.jetbrains.anko.intentFor
import app.util.hide
import app.util.resString
import app.util.show

class WebRedirectActivity : BaseActivity() {

    companion object {

        /**
         * Passes the enum name, which initView turns back into the page type with valueOf.
         */
        fun createIntent(context: Context, link: WebPageType): Intent =
                context.intentFor<WebRedirectActivity>(
                        "com.brasaren.vpsjangipur:EXTRA_LINK" to link.name
                )
    }

    override fun getLayout(): Int = R.layout.activity_web_redirect

    override fun getMenuRes(): Int = 0

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {

        // The up button shows a close icon instead of the usual back arrow.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)

        val linkName = intent.getStringExtra("com.brasaren.vpsjangipur:EXTRA_LINK")

        val url = if (linkName.isNullOrEmpty()) {
            title = intent.getStringExtra("com.brasaren.vpsjangipur:EXTRA_TITLE")
            intent.getStringExtra("com.brasaren.vpsjangipur:EXTRA_URL")
        } else {
            // A name that matches no WebPageType makes valueOf throw IllegalArgumentException.
            val webPage = WebPageType.valueOf(linkName)
            title = resString(webPage.titleRes)
            webPage.url
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true

        with(webView) {
            isHorizontalScrollBarEnabled = false
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    webProgress.progress = newProgress
                    // The bar is hidden here at 100 and again in onPageFinished, whichever comes
                    // first.
                    if (newProgress == 100) webProgress.hide()
                    super.onProgressChanged(view, newProgress)
                }
            }
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    webProgress.hide()
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    webProgress.show()
                }
            }
        }
        webView.loadUrl(url)
    }

}
