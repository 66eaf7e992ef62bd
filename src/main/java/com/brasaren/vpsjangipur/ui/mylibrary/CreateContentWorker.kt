/*
 * Runs as a WorkManager background job that turns JSON input parameters into a created library
 * item. doWork reads the input, uploads a local attachment if there is one, registers the subject
 * and then the topic, and finally creates either content or an assessment. During the upload,
 * createForegroundInfo shows a cancellable notification. Every return path puts a "message" string
 * in the output data, and any thrown exception is logged and reported as a generic failure.
 */
package com.brasaren.vpsjangipur.ui.mylibrary

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import api.FileUploadApi
import com.brasaren.vpsjangipur.R
import app.account.ProfilePrefs
import app.content.model.ContentItem
import app.content.model.ContentType
import app.assignment.detail.createContent
import app.content.model.LibraryApi2
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import timber.log.Timber
import java.io.File

class CreateContentWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {
    /**
     * Resolved from Koin on first access; LazyThreadSafetyMode.NONE skips locking, so that first
     * access is not guarded against concurrent callers.
     */
    internal val libraryService by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<LibraryApi2>()
    }

    override suspend fun doWork(): Result {
        return try {
            val contentParam = inputData.getString("content_param")
            val contentSubject = inputData.getString("content_subject")
            val contentTopic = inputData.getString("content_topic")
            val type = inputData.getString("type")

            // "type" is not checked here; if it is null, the type!! below throws and the catch
            // turns it into the generic failure.
            if (contentParam.isNullOrEmpty() || contentSubject.isNullOrEmpty() ||
                contentTopic.isNullOrEmpty()
                ) {
                return createFailureResult("Invalid content arguments provided")
            }

            val gson = Gson()
            val param = gson.fromJson(contentParam, ContentItem.CreateParams::class.java)

            // Local attachments are uploaded first; drive and youtube links are kept as they are
            val filePath = param.contentFilePath
            // Only a non-empty path with a file type other than "drive" or "youtube" is uploaded,
            // and the returned server path replaces the local one. For example, type "drive" with
            // any path keeps the path unchanged.
            param.contentFilePath = if (!filePath.isNullOrEmpty() &&
                param.contentFileType != "drive" && param.contentFileType != "youtube") {
                val file = File(filePath)
                // A missing local file returns a failure before any network call or notification.
                if (file.isFile || file.exists()) {
                    // Promotes the work to the foreground before the upload starts. The title
                    // falls back from contentName to assessmentDesc to "New Content". A null
                    // feature makes the !! throw, which ends as the generic failure.
                    setForeground(createForegroundInfo(
                        param.contentName ?: param.assessmentDesc ?: "New Content",
                        getContentTypeMessage(param.feature!!)))
                    withContext(Dispatchers.IO) {
                        createFileInServer(file)
                    }
                } else {
                    return createFailureResult("Invalid attachment file")
                }
            } else {
                param.contentFilePath
            }
            if (!contentTopic.isNullOrEmpty() && !contentSubject.isNullOrEmpty()) {
                // The topic call needs the subject's id, so these two calls must stay in this
                // order; a response without an id throws at !! and fails the job.
                val subject = withContext(Dispatchers.IO) {
                    libraryService.addSubject(ContentItem.Subject(contentSubject)).id!!
                }
                val topic = withContext(Dispatchers.IO) {
                    libraryService.addTopic(ContentItem.Topic(subject.subjectId, contentTopic)).id!!
                }
                param.topicId = topic.topicId
                // Only question and pre or post live assessment features also carry subjectId;
                // other features send only topicId.
                if (param.feature == ContentType.QUESTION.tag ||
                    param.feature == ContentType.PRE_LIVE_ASSESSMENT.tag ||
                    param.feature == ContentType.POST_LIVE_ASSESSMENT.tag) {
                    param.subjectId = subject.subjectId
                }
            }

            val contentId = when {
                // The match is a case-insensitive substring test, so any type containing "content"
                // goes to createContent and every other value goes to createAssessment.
                type!!.contains("content", ignoreCase = true) -> {
                    withContext(Dispatchers.IO) {
                        createContent(param)
                    }
                }
                else -> {
                    withContext(Dispatchers.IO) {
                        libraryService.createAssessment(param).detail
                    }
                }
            }
            // The returned id may be null; it is only logged, so a null id still yields success.
            Timber.d("Content create with id: ${contentId?.contentId}")
            val builder = Data.Builder()
            builder.put("message", "Content created successfully")

            Result.success(builder.build())
        } catch (e: Exception) {
            Timber.e(e)
            createFailureResult("Something went wrong")
        }
    }

    private fun createFailureResult(message: String): Result {
        val builder = Data.Builder()
        builder.put("message", message)
        return Result.failure(builder.build())
    }

    /**
     * Maps a feature tag to the notification status text; tags not listed here, such as the
     * assessment tags, get the generic text.
     */
    private fun getContentTypeMessage(type: String): String {
        return when (type) {
            ContentType.PRE_LIVE_CONTENT.tag -> {
                "Creating pre live content..."
            }
            ContentType.POST_LIVE_CONTENT.tag -> {
                "Creating post live content..."
            }
            ContentType.QUESTION.tag -> {
                "Creating questions..."
            }
            else -> {
                "Creating content..."
            }
        }
    }

    private fun createForegroundInfo(title: String, status: String): ForegroundInfo {
        val context = applicationContext
        // The same resource id is used for the channel and for the builder so the notification is
        // posted on the channel created below.
        val channelId = context.getString(R.string.library_notification_channel_id)
        // Cancels this work by its id; it is attached below as the notification's Cancel action.
        val intent = WorkManager.getInstance(applicationContext)
            .createCancelPendingIntent(id)

        // Notification channels exist only from API 26; creating a channel that already exists
        // does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                context.getString(R.string.library_notification_channel_id),
                context.getString(R.string.library_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = context.getString(R.string.library_notification_channel_desc)
            app.util.ViewUtils2.notificationManager(context).createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setTicker(title)
            .setContentText(status)
            .setSmallIcon(R.drawable.ic_cloud_upload_white_24dp)
            .setOngoing(true)
            .addAction(
                R.drawable.ic_cancel_black_24dp,
                context.getString(R.string.cancel),
                intent
            )
            .build()

        // The notification id is fixed, so every run of this worker posts under the same id.
        return ForegroundInfo(9119, notification)
    }

    /**
     * Uploads the file as a multipart part under the student id and reads FilePath from the first
     * entry of "responseList". For example, a body of {"responseList":[{"FilePath":"p"}]} returns
     * "p". An empty list or a missing key throws, and doWork reports that as the generic failure.
     */
    internal suspend fun createFileInServer(attachment: File): String {
        val file = FileUploadApi.toFilePart(attachment)
        val fileApi = getKoin().get<FileUploadApi>()
        val userId = ProfilePrefs.getStudentId(applicationContext).toString()
        val fileResponse = fileApi.uploadToS3Bucket(userId, file)
        val json = JSONObject(fileResponse.string())
        val fileUrl = json.getJSONArray("responseList").getJSONObject(0).getString("FilePath")
        return fileUrl
    }

    companion object
}
