/*
 * Handles each intent on the IntentService worker thread, one at a time. It fetches the URL from
 * the intent with a blocking OkHttp call and streams the body into a file named after the URL's
 * last segment. That file goes in the given folder under the external storage root.
 */
package com.brasaren.vpsjangipur.ui.orderhistory.download

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Environment
import app.download.DownloadDirWrapper
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.File

/**
 * Downloads an order's invoice file into a folder of the external storage.
 */
class WorksheetDownloadService : IntentService("WorksheetDownloadService") {

    override fun onHandleIntent(intent: Intent?) {
        // Without a URL nothing happens; a missing folder means the file lands directly in the
        // storage root.
        val url = intent?.getStringExtra(EXTRA_URL) ?: return
        val folder = intent.getStringExtra(EXTRA_FOLDER) ?: ""
        // Makes sure the DownloadManager folder exists before the file is written into it.
        DownloadDirWrapper(this)
        try {
            val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
            if (!response.isSuccessful) {
                Timber.w("Invoice download failed: ${response.code()}")
                response.close()
                return
            }
            val body = response.body() ?: return
            // For a URL ending in /files/inv_12.pdf and the folder Invoices, the file is
            // Invoices/inv_12.pdf under the storage root; an existing file with that name is
            // overwritten.
            val file = File(File(Environment.getExternalStorageDirectory(), folder), url.substringAfterLast('/'))
            file.outputStream().use { body.byteStream().copyTo(it) }
            Timber.i("Invoice saved: ${file.path}")
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    companion object {
        private const val EXTRA_URL = "com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_URL"
        private const val EXTRA_FOLDER = "com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_FOLDER"

        /** The intent that downloads [url] into [folder] of the external storage. */
        fun createIntent(context: Context, url: String?, folder: String): Intent =
            Intent(context, WorksheetDownloadService::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_FOLDER, folder)
    }
}
