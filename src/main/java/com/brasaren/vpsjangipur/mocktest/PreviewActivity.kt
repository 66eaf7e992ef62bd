/*
 * Shows a web page in a WebView and offers a menu action that sends the rendered page to the
 * system print service. The URL arrives as the "web_url" extra that createIntent sets. A progress
 * bar follows the page's load events and reported progress.
 */
package com.brasaren.vpsjangipur.mocktest

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseActivity
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.activity_web_redirect.*
import app.util.ViewUtils2
import org.jetbrains.anko.intentFor

class PreviewActivity : BaseActivity() {

    override fun getLayout(): Int { return R.layout.activity_web_redirect }

    override fun getMenuRes(): Int {
        return R.menu.activity_menu_mock_test_download
    }

    override fun initView(savedState: Bundle?) {
        hideAppIcon()
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            // This is null if the activity was started without createIntent. The value is loaded
            // as it is.
            val webUrl = intent.getStringExtra("web_url")
        webView.settings.javaScriptEnabled = true
        // Wide viewport together with overview mode fits the page's width to the screen, and
        // built-in zoom lets the user enlarge it.
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.builtInZoomControls = true
        webView.webChromeClient = object :WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                webProgress.progress = newProgress
                // The bar is hidden here at 100 and also in onPageFinished, whichever comes first.
                // onPageStarted shows it again for each new navigation.
                if(newProgress == 100) ViewUtils2.hide(webProgress)
                super.onProgressChanged(view, newProgress)
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                ViewUtils2.hide(webProgress)
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                ViewUtils2.show(webProgress)
            }
        }
        webView.loadUrl(webUrl)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_download -> {
                // The check is greater than 19, so only API 20 and up print. API 19 and below get
                // the snackbar.
                if (Build.VERSION.SDK_INT > 19) {
                    val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
                    printManager.print("Sample Academy_document_print_job",
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                webView.createPrintDocumentAdapter("Sample Academy_document_print_job")
                            } else {
                                webView.createPrintDocumentAdapter()
                            }, PrintAttributes.Builder().build())
                } else {
                    ViewUtils2.showSnackbar(webView, "This feature is not available.")
                }
                // Returning true consumes the download item. Every other item, including home,
                // goes to the superclass.
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun createIntent(context: Context, url: String): Intent {
            // The key must match the one initView reads, or the page loads with a null URL.
            return context.intentFor<PreviewActivity>("web_url" to url)
        }
    }

}
