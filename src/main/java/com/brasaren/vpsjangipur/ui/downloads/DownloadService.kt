/*
 * Downloads one media file per queued work item in the background, writes it to app-specific
 * external storage and records it in the Room database. Each stage is reported both as
 * notification 2002 and as a local broadcast carrying the content id. enqueueDownload packs
 * activity, content and media into an intent. onHandleWork reads them, shows the notification,
 * fetches the body synchronously with Retrofit and hands it to downloadFile, which streams it to
 * disk, throttles progress reports, saves the record and announces completion. Every failure goes
 * through deleteAndNotifyError, and the shared fields must be set in onHandleWork before any
 * helper runs.
 */
package com.brasaren.vpsjangipur.ui.downloads

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.activity.model2.Activity2
import app.activity.model2.Activity2.Content as ProductContent
import app.activity.model2.Media
import app.data.download.ContentItem
import app.data.download.ContentService
import app.data.download.Progress
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.util.concurrent.TimeoutException
import timber.log.Timber

class DownloadService : JobIntentService() {

    /**
     * Each work item overwrites this value, and every broadcast built afterwards reads it, so
     * receivers can tell which content a status belongs to.
     */
    var contentId: String = ""
    /**
     * Formats file sizes for the notification text with at most two decimals, so 12.3456 becomes
     * 12.35.
     */
    private val mFormatter: DecimalFormat by lazy {
        DecimalFormat().apply {
            maximumFractionDigits = 2
        }
    }
    private val broadcastManager: LocalBroadcastManager by lazy { LocalBroadcastManager.getInstance(this) }
    /**
     * Built only when the media has a non-empty path. updateProgress and notifyDownloadComplete
     * reuse it, so both must run after that point.
     */
    lateinit var mNotificationBuilder: NotificationCompat.Builder
    /**
     * Supplies the activity id and name stored with each downloaded record.
     */
    lateinit var mActivity: Activity2

    override fun onHandleWork(data: Intent) {
        val detail = data.getParcelableExtra<ProductContent>("com.brasaren.vpsjangipur:EXTRA_CONTENT_DETAIL")
        val media: Media? = data.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_MEDIA")
        mActivity = data.getParcelableExtra<Activity2>("com.brasaren.vpsjangipur:EXTRA_ACTIVITY")
        contentId = detail.id

        // A missing media object ends this work item with only an error broadcast. No notification
        // has been shown yet, so none is cancelled.
        if (media == null) {
            broadcastManager.sendBroadcast(createErrorIntent("Unable to download content. Please try again later."))
            return
        }

        // An empty file path ends the work silently, with no notification, broadcast or record.
        if (media.filePath.isNotEmpty()) {
            Timber.i("Preparing to download content: " + detail.name)
            Timber.i("Video url: " + media.filePath)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                val channelDes = "Manages notification from downloader"
                val name = "Elsa Downloader"
                val channelId = "channed:downloader"
                val importance = NotificationManager.IMPORTANCE_LOW

                val channel = NotificationChannel(channelId, name, importance)
                channel.description = channelDes
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                val notificationManager = ViewUtils2.notificationManager(this)

                notificationManager.createNotificationChannel(channel)
            }

            // On older releases NotificationCompat ignores the channel id. The title is "Download"
            // on Lollipop and later, and the app name otherwise.
            mNotificationBuilder = NotificationCompat.Builder(this, "channed:downloader")
                    .setSmallIcon(R.drawable.ic_cloud_download_white_24dp)
                    .setContentTitle(if (Build.VERSION.SDK_INT >=
                            Build.VERSION_CODES.LOLLIPOP) "Download" else ViewUtils2.getString(this, R.string.app_name))
                    .setContentText("Connecting to server...")
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)

            var nm = ViewUtils2.notificationManager(this)
            // The notification is ongoing and not auto-cancelled, so it cannot be swiped away
            // mid-transfer. Every later update reuses id 2002 and replaces it.
            nm.notify(2002, mNotificationBuilder.build())


            //Notify download started
            val intent = Intent("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD").apply {
                // Status 1 with progress 0 announces the start before any byte arrives.
                // updateProgress later sends the same status with higher values.
                putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 1)
                putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_PROGRESS", 0)
                putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID", contentId)
            }

            broadcastManager.sendBroadcast(intent)

            val url : String = media.filePath
            // Retrofit needs a base URL to build. The media path itself is passed to the service
            // call.
            val retrofit = Retrofit.Builder().run {
                baseUrl("http://api.example:8080/")
                build()
            }

            //Create Service instance and pass to download
            val service: ContentService = retrofit.create(ContentService::class.java)

            try {
                // execute() blocks, which is acceptable because onHandleWork runs on the service's
                // worker thread. An unsuccessful response yields a null body, which downloadFile
                // reports as "Content file not found".
                val contentCall: Call<ResponseBody> = service.fetchContentsAsync(url)
                val contentResult: ResponseBody? = contentCall.execute().body()
                downloadFile(contentResult, detail, media, "") //TODO passed empty image path for now
            } catch (ex: Exception) {
                Timber.e(ex)
                var errMsgId = R.string.err_empty_data
                // Connection and timeout failures map to the no-internet message, an unknown host
                // maps to the server-host message, and anything else maps to the empty-data
                // message. A failure to open the output file also lands here, because it happens
                // outside downloadFile's own try block.
                when (ex) {
                    is ConnectException -> errMsgId = R.string.msg_no_internet
                    is SocketTimeoutException -> errMsgId = R.string.msg_no_internet
                    is TimeoutException -> errMsgId = R.string.msg_no_internet
                    is UnknownHostException -> errMsgId = R.string.err_server_host
                }

                deleteAndNotifyError(null, ViewUtils2.getString(this, errMsgId))
            }
        }
    }

    /**
     * Removing the app's task clears the ongoing notification.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        ViewUtils2.notificationManager(this)
                .cancel(2002)
    }

    /**
     * The notification is cancelled before the broadcast, so a failed download never leaves an
     * ongoing one behind. Deleting the partial file is best effort, and a failure is only logged.
     */
    private fun deleteAndNotifyError(filePath: String?, errMsg: String) {
        ViewUtils2.notificationManager(this).cancel(2002)
        broadcastManager.sendBroadcast(createErrorIntent(errMsg))

        if (!filePath.isNullOrEmpty()) {
            try {
                val file = File(filePath)
                if (file.exists()) file.delete()
            } catch (ex: Exception) {
                Timber.w(ex)
            }
        }
    }

    /**
     * Status 4 marks a failure, and the message travels in the error extra.
     */
    private fun createErrorIntent(errMsg: String): Intent {
        return Intent("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD").apply {
            putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID", contentId)
            putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 4)
            putExtra("com.brasaren.vpsjangipur:EXTRA_ERROR_MSG", errMsg)
        }
    }

    private fun downloadFile(contentResult: ResponseBody?, detail: ProductContent, mediaResult: Media, imagePath: String) {
        if (contentResult == null) {
            deleteAndNotifyError(null, "Content file not found")
            return
        }

        // PDF types are matched by suffix regardless of case, so "application/PDF" counts. They go
        // to documents above API 19 and to downloads otherwise, and every other type goes to
        // movies. getExternalFilesDir can return null when shared storage is unavailable.
        val filePath: File? = if (mediaResult.fileType.endsWith("pdf", ignoreCase = true)) {
            if (Build.VERSION.SDK_INT > 19) {
                getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            } else {
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            }
        } else {
            getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        }

        if (filePath != null && !filePath.exists()) {
            filePath.mkdirs()
        }

        // Joins name and extension, so "lesson1" and "mp4" give lesson1.mp4.
        val outputFile = File(filePath, mediaResult.fileName + "." + mediaResult.extension)
        // Canonical paths refuse names that climb out of the target: with directory /x/Movies,
        // "../a" resolves to /x/a and fails. The appended separator stops a sibling such as
        // /x/Movies2/a from passing. The body is closed here because the finally block does not
        // cover this return.
        if (!isInsideDirectory(filePath ?: File(""), outputFile)) {
            contentResult.close()
            deleteAndNotifyError(null, "Error while downloading file.")
            return
        }

        // Reads are buffered in 8 KB and consumed in 4 KB chunks below.
        val inputStream: InputStream = BufferedInputStream(contentResult.byteStream(), 8192) //8kb chunck size
        val fos = FileOutputStream(outputFile)
        try {
            var total : Long = 0
            val fileSize = contentResult.contentLength()
            val data = ByteArray(1024 * 4)
            var count: Int
            val startTime = System.currentTimeMillis()
            var timeCount = 1

            count = inputStream.read(data)
            while (count != -1) {
                total += count.toLong()
                // Percent done so far, so 2048 of 8192 bytes gives 25.
                val progress: Int = ((total * 100) / fileSize).toInt()
                val currentTime = System.currentTimeMillis() - startTime

                val download = Progress()
                download.totalFileSize = fileSize

                // An update fires once elapsed time passes the next whole second, the first after
                // 1 s and the next after 2 s. Because timeCount grows by one per update, after a
                // 3.5 s stall the following chunks keep firing updates until the count catches up.
                if (currentTime > 1000 * timeCount) {
                    download.currentFileSize = total
                    download.progress = progress
                    updateProgress(download)
                    timeCount++
                }

                Timber.d("Downloading progress: $progress")
                fos.write(data, 0, count)
                count = inputStream.read(data)
            }

            // The record is saved and completion announced only after the loop reaches end of
            // stream. An exception during any read or write instead deletes the partial file and
            // reports an error.
            saveContentToDatabase(detail, mediaResult, outputFile.absolutePath, imagePath)
            notifyDownloadComplete()
            fos.flush()
        } catch (ex: Exception) {
            Timber.e(ex)
            deleteAndNotifyError(outputFile.absolutePath, "Error while downloading file.")
        } finally {
            // Both streams close on success and failure alike. Closing the buffered stream also
            // closes the response body's stream.
            inputStream.close()
            fos.close()
        }
    }

    private fun isInsideDirectory(directory: File, file: File): Boolean {
        val directoryPath = directory.canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(directoryPath + File.separator)
    }

    /**
     * Combines media, activity and content fields into one ContentItem and inserts it through the
     * dao from ViewUtils2.database, running on the worker thread.
     */
    private fun saveContentToDatabase(detail: ProductContent, mediaResult: Media, videoPath: String, imagePath: String) {
        Timber.i("Content video saved: $videoPath")
        Timber.i("Content image saved: $imagePath")

        val contentItem = ContentItem(mediaResult.detailId,
                mActivity.id, mActivity.name, detail.id,
                mediaResult.sequenceId, detail.name, imagePath, videoPath, mediaResult.fileType)

        ViewUtils2.database(this).downloadDao().insert(contentItem)

        Timber.i("Content detail saved in database.")
    }

    /**
     * Replaces the ongoing notification with a dismissible one. setProgress(0, 0, false) removes
     * the bar and auto-cancel lets a tap clear it. Status 2 marks completion.
     */
    private fun notifyDownloadComplete() {
        ViewUtils2.notificationManager(this)
                .cancel(2002)

        val notificationBuilder = mNotificationBuilder
        notificationBuilder.setProgress(0, 0, false)
        notificationBuilder.setContentText("File download complete")
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setOngoing(false)
        ViewUtils2.notificationManager(this)
                .notify(2002, notificationBuilder.build())

        //Notify download complete
        val intent = Intent("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD").apply {
            putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 2)
            putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID", contentId)
        }
        broadcastManager.sendBroadcast(intent)
    }

    /**
     * Sets the bar, out of 100, to the current percent and shows current over total size formatted
     * with mFormatter plus the unit Progress reports. It then broadcasts the same percent with
     * status 1.
     */
    private fun updateProgress(download: Progress) {
        mNotificationBuilder.let {
            it.setProgress(100, download.progress, false)
            it.setContentText("Downloading file ${download.getFormattedCurrentFileSize(mFormatter)}/${
            download.getFormattedTotalFileSize(mFormatter)} ${download.unit}")

            ViewUtils2.notificationManager(this).notify(2002, it.build())
        }

        //Notify download progress
        val intent = Intent("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD").apply {
            putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_PROGRESS", download.progress)
            putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID", contentId)
            putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 1)
        }
        broadcastManager.sendBroadcast(intent)
    }

    companion object {
        /**
         * Unique job ID for this service.
         */
        private val JOB_ID = 2002

        /**
         * Convenience method for enqueuing work in to this service.
         */
        fun enqueueDownload(context: Context, activity: Activity2, content: ProductContent,
                            media: Media) {
            val intent = Intent()
            intent.putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_DETAIL", content)
            intent.putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_MEDIA", media)
            intent.putExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY", activity)
            // JobIntentService runs queued work one item at a time, so downloads proceed in order
            // and the shared fields serve one item at once.
            JobIntentService.enqueueWork(context, DownloadService::class.java, JOB_ID, intent)
        }
    }
}
