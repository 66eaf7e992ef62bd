/*
 * Mirrors a WebView's load progress on the fragment's pdfProgress bar and hides the bar once
 * loading reaches 100.
 */
package app.assignment.detail2

import android.webkit.WebChromeClient
import android.webkit.WebView
import app.util.*

class WebProgressChromeClient(val fragment: ContentViewerFragment) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        fragment.pdfProgress!!.progress = newProgress
        if (newProgress == 100) {
            fragment.pdfProgress!!.hide()
        }
        super.onProgressChanged(view, newProgress)
    }

}
