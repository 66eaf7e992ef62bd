/*
 * WebView client that shows the fragment's pdfProgress while a page loads and hides it once
 * loading finishes.
 */
package app.assignment.detail2

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.hide
import app.util.show

class ProgressWebViewClient(private val fragment: ContentViewerFragment) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // pdfProgress must be set before any page starts loading, or the !! throws.
        fragment.pdfProgress!!.show()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        fragment.pdfProgress!!.hide()
    }
}
