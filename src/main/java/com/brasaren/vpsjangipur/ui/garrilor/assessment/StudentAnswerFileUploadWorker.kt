/*
 * Runs a WorkManager background job that uploads a student's answer file and then attaches it to
 * an assessment. doWork checks the input data and promotes the job to foreground work with a
 * cancellable notification. It then uploads the file through FileUploadApi, reads the stored path
 * from the first entry of the JSON responseList, and posts a SubmitAttachment through
 * AssessmentApi. Both network calls run on the IO dispatcher and resolve their APIs from the
 * global Koin container. The companion builds the notification and, on API 26 and above, its
 * channel.
 */
package com.brasaren.vpsjangipur.ui.garrilor.assessment

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.account.ProfilePrefs
import app.content.model.Assessment.SubmitAttachment
import app.garrilor.assessment.AssessmentApi
import api.FileUploadApi
import com.brasaren.vpsjangipur.R
import app.util.notificationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

class StudentAnswerFileUploadWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    /**
     * Uses the process-wide Koin context, so Koin must be started before this worker runs or
     * GlobalContext.get() throws.
     */
    override fun getKoin(): Koin = org.koin.core.context.GlobalContext.get()

    override suspend fun doWork(): Result = coroutineScope {
        val studentId = inputData.getLong("student_id", 0)
        val assessmentId = inputData.getLong("assessment_id", 0)
        val filePath = inputData.getString("file_path")
        val fileType = inputData.getString("file_type")

        // Absent id keys read as 0, so a request missing either id fails here. The file type is
        // optional and is not checked.
        if (studentId <= 0 || assessmentId <= 0 || filePath.isNullOrEmpty()) {
            return@coroutineScope Result.failure(workDataOf("message" to "Invalid parameters"))
        }

        val file = File(filePath)

        // Rejects a path that does not exist on disk.
        if (!file.isFile && !file.exists()) {
            return@coroutineScope Result.failure(workDataOf("message" to "Invalid file"))
        }

        val response = withContext(Dispatchers.IO) {
            // Foreground status is set before the upload starts, so the notification is shown for
            // the whole transfer.
            setForeground(createForegroundInfo(this@StudentAnswerFileUploadWorker))
            val filePart = FileUploadApi.toFilePart(file)
            // Upload API instance is resolved from the dependency container's root scope
            this@StudentAnswerFileUploadWorker.getKoin()
                .get<FileUploadApi>(FileUploadApi::class, null, null)
                .uploadToS3Bucket(
                    ProfilePrefs.getStudentId(applicationContext).toString(),
                    filePart
                )
                .string()
        }

        timber.log.Timber.d(response)

        // The response must hold a non-empty responseList array. A missing key or an empty array
        // throws JSONException, which propagates out of doWork instead of returning a failure
        // Result with a message.
        val fileInfo = JSONObject(response)
            .getJSONArray("responseList")
            .getJSONObject(0)

        val filePathReturn = fileInfo.getString("FilePath")

        val attachment = SubmitAttachment(
            studentId,
            assessmentId,
            fileType ?: "",
            filePathReturn
        )

        val submitResponse = withContext(Dispatchers.IO) {
            this@StudentAnswerFileUploadWorker.getKoin()
                .get<AssessmentApi>(AssessmentApi::class, null, null)
                .uploadStudentFile(attachment)
                .string()
        }

        timber.log.Timber.d(submitResponse)

        // The submit response is only logged. Success is returned whenever both calls complete
        // without throwing.
        return@coroutineScope Result.success(workDataOf("message" to "Assessment answer submitted"))
    }

    companion object {
        /**
         * Fixed id, so every run of this worker posts to the same notification slot.
         */
        private const val NOTIFICATION_ID = 8998

        private fun createForegroundInfo(context: StudentAnswerFileUploadWorker): ForegroundInfo {
            val applicationContext = context.applicationContext
            val title = "Assessment"
            val cancel = applicationContext.getString(R.string.cancel)
            val channelId =
                applicationContext.getString(R.string.library_notification_channel_id)

            // The PendingIntent cancels this specific work request by its id when the notification
            // action is tapped.
            val intent = WorkManager
                .getInstance(applicationContext)
                .createCancelPendingIntent(context.id)

            // Notification channels exist only from API 26. On older versions the channel id
            // passed to the builder is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = applicationContext.getString(R.string.library_notification_channel_name)
                val description =
                    applicationContext.getString(R.string.library_notification_channel_desc)

                val importance = NotificationManager.IMPORTANCE_DEFAULT

                val channel =
                    NotificationChannel(
                        applicationContext.getString(R.string.library_notification_channel_id),
                        name,
                        importance
                    )
                channel.description = description

                val notificationManager = applicationContext.notificationManager
                notificationManager.createNotificationChannel(channel)
            }

            val notification = NotificationCompat.Builder(applicationContext, channelId)
                .setContentTitle(title)
                .setContentText("Submitting answer, please wait...")
                .setSmallIcon(R.drawable.ic_cloud_upload_white_24dp)
                .setOngoing(true)
                .addAction(R.drawable.ic_cancel_black_24dp, cancel, intent)
                .build()

            return ForegroundInfo(NOTIFICATION_ID, notification)
        }
    }
}
