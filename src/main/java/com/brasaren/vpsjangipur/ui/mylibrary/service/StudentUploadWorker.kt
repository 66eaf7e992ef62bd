/*
 * Runs as a WorkManager coroutine job that uploads a student's answer file and then submits it
 * against an assessment. doWork reads the content parameters as JSON, plus a content id and an
 * assessment id, from the input data. An assessment id of "0" is replaced by the first assessment
 * the library API lists for the content. The file is uploaded while the job shows a foreground
 * notification, and the returned FilePath URL is written into the parameters before they are
 * submitted. Each outcome returns a Result whose Data carries a message under KEY_RESULT, and
 * exceptions are logged and turned into a failure.
 */
package com.brasaren.vpsjangipur.ui.mylibrary.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import api.FileUploadApi
import com.brasaren.vpsjangipur.R
import app.account.ProfilePrefs
import app.content.model.Assessment
import app.content.model.ContentItem
import app.content.model.LibraryApi2
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import timber.log.Timber

class StudentUploadWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters),
    KoinComponent {
    /**
     * Fetched from Koin on first access. LazyThreadSafetyMode.NONE means initialisation takes no
     * lock.
     */
    internal val libraryService by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<LibraryApi2>() }

    /**
     * Any exception thrown inside the try, such as bad JSON, a missing response key or an empty
     * assessment list, is logged and ends as the generic failure at the bottom.
     */
    override suspend fun doWork(): Result = coroutineScope {
        try {
            val contentJson = inputData.getString(KEY_CONTENT_ARGS)
            val contentId = inputData.getString(KEY_CONTENT_ID)
            var assessmentId = inputData.getString(KEY_ASSESSMENT_ID)

            // This default survives only when submitting the assessment throws (that inner catch
            // does not set result), so that case reports "Something went wrong".
            var result = failureResult("Something went wrong")

            if (contentJson.isNullOrEmpty()) {
                result = failureResult("Invalid content arguments provided")
            } else {
                // Gson maps the JSON onto CreateParams. Malformed JSON throws and reaches the
                // outer catch.
                val contentItem = Gson().fromJson(contentJson, ContentItem.CreateParams::class.java)
                val createParams = contentItem

                val filePath = createParams.asssessment_filepath
                val fcmid = contentId
                // An assessment id of "0" is resolved from the content id
                if (assessmentId.equals("0")) {
                    // A content id that is not numeric makes toInt throw. A null id is passed as
                    // null and becomes the text "null" in the API call.
                    val assessments: List<Assessment> = getAssessmentsIdByContentId(fcmid?.toInt())

                    // Takes the first assessment only. An empty list throws here and is caught by
                    // the outer handler.
                    assessmentId = assessments[0].id.toString()
                }
                if (filePath.isNullOrEmpty()) {
                    result = failureResult("Invalid file content")
                } else {
                    val file = File(filePath)
                    if (!file.isFile && !file.exists()) {
                        result = failureResult("Invalid file content")
                    } else {
                        val response = withContext(Dispatchers.IO) {
                            // The job is promoted to the foreground before the network call, so
                            // the long upload runs with an ongoing notification.
                            setForeground(createForegroundInfo("Upload File", "Please wait we are processing your answer"))
                            val fileBody = FileUploadApi.toFilePart(file)

                            val response = getKoin().get<FileUploadApi>()
                                .uploadToS3Bucket(
                                    ProfilePrefs.getStudentId(applicationContext).toString(),
                                    fileBody
                                )
                            // The body is read to a String on the IO dispatcher because reading it
                            // blocks.
                            response.string()
                        }
                        Timber.d(response)
                        // Expects the shape {"responseList":[{"FilePath":...}]}. A missing key or
                        // an empty array throws JSONException.
                        val json = JSONObject(response)
                        val responseList = json.getJSONArray("responseList")
                        val responseObj = responseList.getJSONObject(0)
                        val url = responseObj.getString("FilePath")

                        // Replaces the local path in the parsed parameters with the uploaded URL,
                        // so the later submission refers to the server copy.
                        createParams.asssessment_filepath = url
                        // Stays null if no assessment id was supplied.
                        createParams.assessment_id = assessmentId?.toInt()

                        if (url.isNullOrEmpty()) {
                            result = failureResult("Some error occurred while uploading the file to server")
                        } else {
                            try {
                                uploadAssessment(createParams)
                                result = Result.success(Data.Builder()
                                    .put(KEY_RESULT, "Successfully Sent")
                                    .build())
                            } catch (ex: Exception) {
                                Timber.e(ex)
                            }
                        }
                    }
                }
            }

            return@coroutineScope result
        } catch (ex: Exception) {
            Timber.e(ex)
        }
        failureResult("Something went wrong")
    }

    private suspend fun getAssessmentsIdByContentId(contentId: Int?): List<Assessment> =
        withContext(Dispatchers.IO) {
            // The !! throws when the response has no assessments list, and doWork's outer catch
            // handles it.
            libraryService.getAssessmentsByContentId(contentId.toString()).assessments!!
        }

    private suspend fun uploadAssessment(createParams: ContentItem.CreateParams) =
        withContext(Dispatchers.IO) {
            libraryService.uploadStudentAssessmentFile(createParams)
        }

    private fun createForegroundInfo(title: String, content: String): ForegroundInfo {
        val context = applicationContext
        val channelId = context.getString(R.string.library_notification_channel_id)
        // Bound to this worker's id, so the notification's Cancel action stops this particular
        // work request.
        val cancelIntent: PendingIntent = WorkManager.getInstance(context).createCancelPendingIntent(id)
        // Notification channels exist only from API 26. Older versions build the notification
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                context.getString(R.string.library_notification_channel_id),
                context.getString(R.string.library_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = context.getString(R.string.library_notification_channel_desc)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(channel)
        }
        val notification: Notification = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setTicker(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.ic_cloud_upload_white_24dp)
            .setOngoing(true)
            .addAction(R.drawable.ic_cancel_black_24dp, context.getString(R.string.cancel), cancelIntent)
            .build()
        // Uses a fixed notification id for the foreground notification.
        return ForegroundInfo(9119, notification)
    }

    companion object {
        private const val KEY_CONTENT_ARGS = "content_param"
        private const val KEY_CONTENT_ID = "content_id"
        private const val KEY_ASSESSMENT_ID = "assessment_id"
        private const val KEY_RESULT = "message"
        /**
         * Failures put their message under the same key as success, so observers always read the
         * outcome text from KEY_RESULT.
         */
        private fun failureResult(message: String): ListenableWorker.Result {
            return ListenableWorker.Result.failure(
                Data.Builder()
                    .put(KEY_RESULT, message)
                    .build()
            )
        }
    }
}
