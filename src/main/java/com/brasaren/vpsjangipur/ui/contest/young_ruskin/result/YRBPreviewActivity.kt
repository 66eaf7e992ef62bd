/*
 * Loads a given URL in a WebView with a progress bar and offers a download menu action that starts
 * a download service for that same URL once storage permission is held. For the "YRBCONTEST" type
 * it also asks the contest view model to load the student's result, passing "v" when the page
 * opens and "y" when download is tapped. Results come back through downloadResult into
 * dataObserver, which hands each one to onDataChanged.
 */
package com.brasaren.vpsjangipur.ui.contest.young_ruskin.result

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.ProgressActivity
import app.account.ProfilePrefs
import app.contest.ContestViewModel
import app.contest.admin.Permissions
import com.brasaren.vpsjangipur.ui.orderhistory.download.WorksheetDownloadService as CertificateDownloadService
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2
import org.jetbrains.anko.internals.AnkoInternals
import permissions.dispatcher.PermissionUtils
import okhttp3.ResponseBody

class YRBPreviewActivity : ProgressActivity<ContestViewModel>() {
    /**
     * This stays empty unless the intent carries a "type" extra, and it is compared with
     * "YRBCONTEST" both in initView and in the download action.
     */
    var contestType: String = ""

    override fun showMessage(messageRes: Int) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(ContestViewModel::class.java)
        // Removing the observer first keeps it from being registered twice if initView runs again
        // against the same view model.
        viewModel.downloadResult.removeObserver(dataObserver)
        viewModel.downloadResult.observe(this, dataObserver)
        hideAppIcon()
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        val url = intent.getStringExtra("web_url")
        // The null check keeps contestType at "" instead of assigning null to a non-null property.
        if (intent.getStringExtra("type") != null)
            contestType = intent.getStringExtra("type")

        val webView = findViewById<WebView>(R.id.webView)
        val webSettings = webView.settings
        // Wide viewport with overview mode fits the page to the screen width, and built-in zoom
        // lets the user pinch in.
        webSettings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.builtInZoomControls = true

        if (contestType == "YRBCONTEST") {
            // Without a network the result load is skipped and a toast is shown, but the page
            // below still loads either way.
            if (ViewUtils2.isNetworkAvailable(this)) {
                viewModel?.loadContestResult(ProfilePrefs.getStudentId(this).toString(), "v")
            } else {
                Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                findViewById<ProgressBar>(R.id.webProgress).progress = newProgress
                // The bar is hidden at 100 and also in onPageFinished, so whichever fires first
                // hides it, and onPageStarted shows it again for each new page.
                if (newProgress == 100)
                    ViewUtils2.hide(findViewById<ProgressBar>(R.id.webProgress))
                super.onProgressChanged(view, newProgress)
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                ViewUtils2.hide(findViewById<ProgressBar>(R.id.webProgress))
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                ViewUtils2.show(findViewById<ProgressBar>(R.id.webProgress))
            }
        }

        webView.loadUrl(url)


    }

    override fun getLayout(): Int {
        return R.layout.activity_web_redirect
    }

    override fun isProcessing(processing: Boolean) {

    }

    override fun getMenuRes(): Int {
        return R.menu.activity_menu_mock_test_download
    }

    companion object {

        /**
         * These keys match the ones initView and the download action read back.
         */
        internal fun createIntent(context: Context , url:String , type:String): Intent {
            return AnkoInternals.createIntent(context, YRBPreviewActivity::class.java,
                arrayOf(
                    "web_url" to url ,
                    "type" to type))
        }
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_download) {
            // The result load and the download are independent, so the service starts, or
            // permission is requested, even when the network check fails.
            if (contestType == "YRBCONTEST") {
                if (ViewUtils2.isNetworkAvailable(this)) {
                    viewModel?.loadContestResult(ProfilePrefs.getStudentId(this).toString(), "y")
                }else{
                    Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
                }
            }
            if (PermissionUtils.hasSelfPermissions(this, *Permissions.storagePermissions)) {
                startService(CertificateDownloadService.createIntent(this,intent.getStringExtra("web_url"), "DownloadManager/"))
            }else{
                // Request code 64 is matched in onRequestPermissionsResult, which starts the same
                // download once every requested permission is granted.
                ActivityCompat.requestPermissions(this , Permissions.storagePermissions , 64)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 64 && PermissionUtils.verifyPermissions(*grantResults)) {
            startService(CertificateDownloadService.createIntent(this,intent.getStringExtra("web_url"), "DownloadManager/"))
        }
    }

    /**
     * Property initializers run during construction, so this observer already exists when initView
     * removes and registers it.
     */
    val dataObserver = object : Observer<ResponseBody> {
        override fun onChanged(t: ResponseBody?) {
            onDataChanged(this@YRBPreviewActivity, t)
        }
    }

    fun onDataChanged(activity: YRBPreviewActivity, sendResult: ResponseBody?) {
    }
}
