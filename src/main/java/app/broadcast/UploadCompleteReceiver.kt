/*
 * A BroadcastReceiver that turns the download service's status broadcasts into calls on a
 * DownloadListener. The listener is held weakly, so a receiver still registered after its listener
 * is gone drops the broadcasts and does not keep the listener alive.
 */
package app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brasaren.vpsjangipur.ui.communication.services.ContentDownloadService
import java.lang.ref.WeakReference

/**
 * Hands the broadcasts of [ContentDownloadService] ("BROADCAST_COMMUNICATION_CONTENT_DOWNLOAD") on
 * to a listener, held weakly: status 1 is progress, 2 completion and 4 an error.
 */
class UploadCompleteReceiver(listener: ContentDownloadService.DownloadListener) : BroadcastReceiver() {

    private val listenerRef = WeakReference(listener)

    override fun onReceive(context: Context?, intent: Intent?) {
        val listener = listenerRef.get() ?: return
        intent?.run {
            // Missing ids and messages become empty strings, so the listener never receives null.
            val contentId = getStringExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID") ?: ""
            val message = getStringExtra("com.brasaren.vpsjangipur:EXTRA_MESSAGE") ?: ""
            // A broadcast with no status defaults to 3, which matches no branch and is ignored;
            // only 1, 2 and 4 reach the listener.
            when (getIntExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 3)) {
                // Progress defaults to 0 when the extra is missing.
                1 -> listener.onDownloadProgress(contentId, getIntExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_PROGRESS", 0))
                2 -> listener.onDownloadComplete(contentId, message)
                4 -> listener.onDownloadError(contentId, message)
                else -> {}
            }
        }
    }
}
