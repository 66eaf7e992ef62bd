/*
 * Runs one background download job for each enqueued intent. It reads a URL, a content id and a
 * media list from the extras, fetches the body through a Retrofit ContentService, and streams it
 * into a file under the app's external Movies directory. Progress goes out two ways: notification
 * 2002 is updated through the shared mNotificationBuilder, and local broadcasts on the download
 * action carry a status code. On success the file path is stored in the download table; on failure
 * handleError cancels the notification, broadcasts status 4 and removes any partial file.
 * onHandleWork must build mNotificationBuilder before downloadBody or the update methods touch it.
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
import app.data.download.ContentItem
import app.data.download.ContentService
import app.data.download.Progress
import timber.log.Timber
import com.brasaren.vpsjangipur.R
import app.util.database
import app.util.notificationManager
import app.util.resString
import okhttp3.ResponseBody
import retrofit2.Retrofit
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.util.concurrent.TimeoutException

/**
 * Work reaches this class through enqueue in the companion, which uses job id 2002, the same
 * number the notification uses.
 */
class LiveClassDownloadService : JobIntentService() {

    /**
     * Holds the EXTRA_ACTIVITY extra, which enqueue fills with the video path; onHandleWork passes
     * it to fetchContentsAsync and treats an empty value as nothing to download.
     */
    private var activityName: String = ""
    private var media: ArrayList<ContentItem> = arrayListOf()
    private lateinit var mNotificationBuilder: NotificationCompat.Builder
    /**
     * Copied from the extras and reused in the saved ContentItem and in the progress and
     * completion broadcasts, so receivers can match each event to its content.
     */
    private var contentId: String = ""
    /**
     * Formats file sizes with at most two fraction digits, so 12.3456 shows as 12.35; it is only
     * created on the first progress update.
     */
    private val mFormatter by lazy {
        DecimalFormat().apply { maximumFractionDigits = 2 }
    }

    // Local broadcast manager instance
    private val broadcastManager by lazy { LocalBroadcastManager.getInstance(this) }

    /**
     * Each extra is required: the !! throws before any notification or broadcast is sent if one of
     * them is missing.
     */
    override fun onHandleWork(data: Intent) {
        activityName = data.getStringExtra(
            "com.brasaren.vpsjangipur:EXTRA_ACTIVITY"
        )!!

        media = data.getParcelableArrayListExtra(
            "com.brasaren.vpsjangipur:EXTRA_CONTENT_MEDIA"
        )!!

        contentId = data.getStringExtra(
            "com.brasaren.vpsjangipur:EXTRA_CONTENT_ID"
        )!!

        // An empty URL skips the network entirely and only broadcasts status 4 with a fixed
        // message; no notification is shown in that case.
        if (activityName.isNotEmpty()) {
            val videoUrl = activityName

            Timber.i("Preparing to download content: Live Class Content")
            Timber.i("Video url: $videoUrl")

            // On API 26 and later the channel must exist before notify is called, and its id must
            // match the one the builder below uses.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                val importance = NotificationManager.IMPORTANCE_LOW
                val channel = NotificationChannel("channed:downloader", "Elsa Downloader", importance)
                channel.description = "Manages notification from downloader"
                // Register the channel with the system
                val notificationManager = notificationManager
                notificationManager.createNotificationChannel(channel)
            }

            // The builder starts ongoing, not auto-cancelled and alerting only once, so the later
            // updates that reuse it refresh the same notification silently.
            mNotificationBuilder = NotificationCompat.Builder(this, "channed:downloader").apply {
                setSmallIcon(R.drawable.ic_cloud_download_white_24dp)
                setContentTitle(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        "Download"
                    else
                        resString(R.string.app_name)
                )
                setContentText("Connecting to server...")
                setAutoCancel(false)
                setOngoing(true)
                setOnlyAlertOnce(true)
            }

            notificationManager.notify(
                2002,
                mNotificationBuilder.build()
            )

            // Notify downloading
            broadcastManager.sendBroadcast(
                Intent("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD").apply {
                    // Status 1 with progress 0 is sent before the request, so listeners see the
                    // job start even if connecting then fails.
                    putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 1)
                    putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_PROGRESS", 0)
                }
            )


            val retrofit = Retrofit.Builder()
                .apply {
                    baseUrl("http://content-server.example:8080/")
                }
                .build()
            val service = retrofit.create(ContentService::class.java)

            try {
                val call = service.fetchContentsAsync(videoUrl)
                // execute blocks on the worker thread; an unsuccessful response has a null body,
                // which downloadBody reports as "Content file not found".
                val response = call.execute()
                downloadBody(response.body())
            } catch (e: Exception) {
                Timber.e(e)
                var errMsg = com.brasaren.myelsalib.R.string.err_empty_data
                // Connect failures and both timeout types map to the no-internet message, an
                // unknown host maps to the server-host message, and anything else keeps the
                // empty-data default. No file exists yet, so handleError gets a null path.
                errMsg = when (e) {
                    is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    else -> errMsg
                }
                handleError(null, resString(errMsg))
            }
        } else {
            broadcastManager.sendBroadcast(
                Intent("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD").apply {
                    putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 4)
                    putExtra("com.brasaren.vpsjangipur:EXTRA_ERROR_MSG", "Unable to download content. Please try again later.")
                }
            )
        }

    }

    /**
     * Only clears the notification when the task is removed; the running job is not stopped here.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        notificationManager.cancel(2002)
    }

    private fun downloadBody(responseBody: ResponseBody?) {
        if (responseBody == null) {
            handleError(null, "Content file not found")
            return
        }

        val dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        if (dir != null && !dir.exists()) {
            dir.mkdirs()
        }

        val input = BufferedInputStream(responseBody.byteStream(), 8192)
        // A timestamp name means repeated downloads of the same content never overwrite each
        // other.
        val file = File(dir, System.currentTimeMillis().toString())
        val output = FileOutputStream(file)

        try {
            // total counts the bytes read so far. The percentage is total*100/fileLength, so
            // 1,500,000 of 3,000,000 bytes gives 50.
            var total: Long = 0
            val fileLength = responseBody.contentLength()
            val data = ByteArray(4096)
            val startTime = System.currentTimeMillis()
            // Throttle counter: an update fires once elapsed time passes 1000*timeCount ms, and
            // the counter then advances by one. For example, a chunk read at 2,350 ms with
            // timeCount 2 triggers an update, and the next one waits until after 3,000 ms.
            var timeCount = 1

            while (true) {
                val count = input.read(data)
                if (count == -1) break

                total += count.toLong()
                val progress = (total * 100 / fileLength).toInt()

                val currentTime = System.currentTimeMillis() - startTime
                // Created for every chunk, but filled in and sent only when the throttle fires.
                val progressValue = Progress().apply { totalFileSize = fileLength }
                // Update the notification at most once per second
                if (currentTime > 1000 * timeCount) {
                    progressValue.apply {
                        currentFileSize = total
                        this.progress = progress
                    }
                    updateProgress(progressValue)
                    timeCount++
                }

                Timber.d("Downloading progress: $progress")
                output.write(data, 0, count)
            }
            // The database row and the completion notice come after the loop. An exception from
            // either also lands in the catch and deletes the file, and finally closes both streams
            // on every path.
            saveContentToDatabase(file.absolutePath)
            showDownloadComplete()
            output.flush()
        } catch (e: Exception) {
            Timber.e(e)
            handleError(file.absolutePath, "Error while downloading file.")
        } finally {
            input.close()
            output.close()
        }
    }

    /**
     * Builds the row from the file path, the job's contentId, a fixed name and type, and a
     * time-based detailContentId, then inserts it on the worker thread.
     */
    private fun saveContentToDatabase(path: String) {
        Timber.i("Content video saved: $path")

        val contentDetail = ContentItem().apply {
            videoPath = path
            contentId = this@LiveClassDownloadService.contentId
        }
        contentDetail.name = "Live Class Content"
        contentDetail.contentType = "Video"
        contentDetail.detailContentId = System.currentTimeMillis().toString()
        database.downloadDao().insert(contentDetail)

        Timber.i("Content detail saved in database.")
    }

    /**
     * Cancels and then re-posts the same id with the progress bar removed, no longer ongoing and
     * dismissable on tap. It then broadcasts status 2 with the content id.
     */
    private fun showDownloadComplete() {
        notificationManager.cancel(2002)

        mNotificationBuilder.apply {
            setProgress(0, 0, false)
            setContentText("File download complete")
            setAutoCancel(true)
            setOngoing(false)
        }

        notificationManager.notify(
            2002,
            mNotificationBuilder.build()
        )

        // Notify download complete
        broadcastManager.sendBroadcast(
            Intent("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD").apply {
                putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 2)
                putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID", contentId)
            }
        )
    }

    /**
     * Sets the bar to the percentage and the text to current/total formatted sizes followed by
     * progress.unit. It then broadcasts status 1 with the percentage and content id.
     */
    private fun updateProgress(progress: Progress) {
        mNotificationBuilder.apply {
            setProgress(100, progress.progress, false)
            setContentText(
                StringBuilder()
                    .append("Downloading file ")
                    .append(
                        progress.getFormattedCurrentFileSize(
                            mFormatter
                        )
                    )
                    .append('/')
                    .append(
                        progress.getFormattedTotalFileSize(
                            mFormatter
                        )
                    )
                    .append(' ')
                    .append(progress.unit)
                    .toString()
            )
        }
        notificationManager.notify(
            2002,
            mNotificationBuilder.build()
        )

        // Notify downloading
        broadcastManager.sendBroadcast(
            Intent("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD").apply {
                putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_PROGRESS", progress.progress)
                putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID", contentId)
                putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 1)
            }
        )
    }

    /**
     * Cancels the notification and broadcasts status 4 with the message. When a path is given, the
     * partial file is deleted; a failed delete is only logged.
     */
    private fun handleError(file: String?, message: String) {
        notificationManager.cancel(2002)

        // Notify download failure
        broadcastManager.sendBroadcast(
            Intent("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD").apply {
                putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 4)
                putExtra("com.brasaren.vpsjangipur:EXTRA_ERROR_MSG", message)
            }
        )

        if (!file.isNullOrEmpty()) {
            try {
                val f = File(file)
                if (f.exists()) {
                    f.delete()
                }
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }

    companion object {
        /**
         * Convenience method to enqueue work to work in the background.
         */
        fun enqueue(context: Context, videoPath: String, contentId: String, media: ArrayList<ContentItem>) {
            // The intent carries no component, because enqueueWork targets it at this class. All
            // work for this class is enqueued under job id 2002.
            val intent = Intent()
            intent.putExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY", videoPath)
            intent.putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID", contentId)
            intent.putParcelableArrayListExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_MEDIA", media)
            enqueueWork(context, LiveClassDownloadService::class.java, 2002, intent)
        }
    }

}
