/*
 * Downloads one content item's video into the app's external movies folder on a JobIntentService
 * thread, records it in the download table and reports progress by local broadcast. onHandleWork
 * stores the item, shows an ongoing notification keyed by its detailContentId, broadcasts status 1
 * and streams the response body to a file named after that id. On success it saves the item with
 * its local path and broadcasts status 2 with that path. On a missing body or any exception,
 * sendErrorBroadcast sends status 4 with a message.
 */
package com.brasaren.vpsjangipur.ui.communication.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Environment
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brasaren.vpsjangipur.R
import app.data.download.ContentItem
import app.data.download.ContentService
import app.util.database
import app.util.notificationManager
import app.util.resString
import timber.log.Timber
import java.io.File
import java.text.DecimalFormat

class ContentDownloadService : JobIntentService() {

    val mFormatter by lazy {
        DecimalFormat().also {
            it.maximumFractionDigits = 2
        }
    }
    lateinit var mNotificationBuilder: NotificationCompat.Builder
    val localBroadcastManager by lazy { LocalBroadcastManager.getInstance(this) }
    private lateinit var mDestinationPath: String
    /**
     * Set at the start of onHandleWork; sendErrorBroadcast reads its id, so that method relies on
     * this being assigned first.
     */
    lateinit var mDownloadableMedia: ContentItem

    override fun onHandleWork(intent: Intent) {
        mDownloadableMedia =
            intent.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOADABLE_CONTENT")
        // Notification channels exist only from Android O on, and the builder below refers to this
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "channel:communication_downloader",
                "Elsa Downloader", NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Manages notification from downloader"
            }
            notificationManager.createNotificationChannel(channel)
        }
        mNotificationBuilder = NotificationCompat.Builder(this, "channel:communication_downloader")
            .setSmallIcon(R.drawable.ic_cloud_download_white_24dp)
            .setContentTitle(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    "Download"
                } else {
                    resString(R.string.app_name)
                }
            )
            .setContentText("Connecting to server...")
            .setAutoCancel(false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
        // The int form of detailContentId is the notification id, and the same value cancels it on
        // every later outcome.
        notificationManager.notify(
            mDownloadableMedia.detailContentId.toInt(),
            mNotificationBuilder.build()
        )

        localBroadcastManager.sendBroadcast(
            Intent("com.brasaren.vpsjangipur:BROADCAST_COMMUNICATION_CONTENT_DOWNLOAD").apply {
                putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID", mDownloadableMedia.detailContentId)
                putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 1)
            })
        val videoPath = mDownloadableMedia.videoPath

        try {
            val response = ContentService.getService().fetchContentsAsync(videoPath).execute()
            if (response.body() == null) {
                notificationManager.cancel(mDownloadableMedia.detailContentId.toInt())
                sendErrorBroadcast("No such file found")
                return
            }
            val folderPath = getExternalFilesDir(Environment.DIRECTORY_MOVIES)
            // getExternalFilesDir may return null; comparing with false makes mkdirs run only for
            // a non-null folder that does not exist yet.
            if (folderPath?.exists() == false) {
                folderPath.mkdirs()
            }
            mDestinationPath = File(folderPath, mDownloadableMedia.detailContentId).path
            val destination = File(mDestinationPath)
            // The whole body is copied in one pass with no progress reports, and use closes both
            // streams even if copying throws.
            response.body()!!.byteStream().use { input -> destination.outputStream().use { input.copyTo(it) } }
            // The item's videoPath is overwritten with the local file path before the insert, so
            // the stored row and the broadcast both point at the downloaded file.
            database.downloadDao().insert(mDownloadableMedia.also { it.videoPath = mDestinationPath })
            notificationManager.cancel(mDownloadableMedia.detailContentId.toInt())
            localBroadcastManager.sendBroadcast(Intent("com.brasaren.vpsjangipur:BROADCAST_COMMUNICATION_CONTENT_DOWNLOAD").apply {
                putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID", mDownloadableMedia.detailContentId)
                putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 2)
                putExtra("com.brasaren.vpsjangipur:EXTRA_MESSAGE", mDestinationPath)
            })

        } catch (e: Exception) {
            Timber.e(e)
            notificationManager.cancel(mDownloadableMedia.detailContentId.toInt())
            sendErrorBroadcast("Some error occurred")
        }
    }

    /**
     * Broadcasts status 4 for the current item with the given message; receivers tell success from
     * error by the status extra.
     */
    fun sendErrorBroadcast(message: String) {
        localBroadcastManager.sendBroadcast(Intent("com.brasaren.vpsjangipur:BROADCAST_COMMUNICATION_CONTENT_DOWNLOAD").apply {
            putExtra(
                "com.brasaren.vpsjangipur:EXTRA_CONTENT_ID",
                mDownloadableMedia.detailContentId
            )
            putExtra(
                "com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS",
                4
            )
            putExtra("com.brasaren.vpsjangipur:EXTRA_MESSAGE", message)
        })
    }

    /**
     * Callbacks keyed by content id for progress, completion with a file path, and errors with a
     * message.
     */
    interface DownloadListener {
        fun onDownloadProgress(contentId: String, progress: Int)

        fun onDownloadComplete(contentId: String, filePath: String)

        fun onDownloadError(contentId: String, message: String)
    }
}
