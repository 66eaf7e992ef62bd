/*
 * Uploads one file in the background through the JobIntentService queue and reports the result by
 * local broadcast and by a notification. startUpload puts the file path, assignment id and role
 * into an intent and enqueues it. onHandleWork then posts the file as a multipart part, reads the
 * JSON reply, and broadcasts either status 1 with the returned file details or status 2 with an
 * error message. Receivers of BROADCAST_UPDATE_FILE tell the two outcomes apart by
 * BUNDLE_KEY_STATUS. Both outcomes end in showNotification, which reuses one notification id, so
 * each result replaces the last.
 */
package com.brasaren.vpsjangipur.ui.assignment.teachercontent

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brasaren.vpsjangipur.R
import app.account.ProfilePrefs
import app.auth.Institute
import app.contest.api.AudioUploadApi
import app.util.notificationManager
import app.util.resString
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.error
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class UploadAssignmentAttachmentService : JobIntentService(), AnkoLogger {

    override fun onHandleWork(intent: Intent) {
        val filePath = intent.getStringExtra("file_path")
        val uri = filePath.toUri()
        val file = File(uri.path)
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("files", file.name, fileBody)

        // The assignment id is only carried back to receivers under BUNDLE_KEY_USER. It is not
        // sent with the upload.
        val user = intent.getStringExtra("assignment_id")

        try {
                // The upload is keyed by the student id from ProfilePrefs. It runs synchronously
                // on the service's worker thread.
                val call = AudioUploadApi.getService().uploadAudio(
                    ProfilePrefs.getStudentId(this).toString(),
                    body
                )
                val restResponse = call.execute().body()
                var response: String? = null
                if (restResponse != null) {
                    response = restResponse.string()
                }
                Timber.d(response)

                // A null body leaves response null, so this parse throws. That, like a missing
                // "attributes" object, ends in the failure branch.
                val attributes = JSONObject(response)
                val result = attributes.getJSONObject("attributes")
                // Only a "success" status sends the file details; any other status is thrown into
                // the catch below and reported as a failure.
                if (result.optString("status").equals("success",true)) {
                    // If "responseList" is absent, array is null and the next call throws into the
                    // catch. Only the first entry is read, and missing fields come back as empty
                    // strings.
                    val array = attributes.optJSONArray("responseList")
                    val jsonObject = array.optJSONObject(0)
                    val fileUrl = jsonObject.optString("FilePath")
                    val fileName = jsonObject.optString("FileName")
                    val fileSize = jsonObject.optString("FileSize")

                    val manager = LocalBroadcastManager.getInstance(this)
                    val intent = Intent("com.brasaren.vpsjangipur:BROADCAST_UPDATE_FILE")
                    intent.putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_STATUS", 1)
                    intent.putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_URL", fileUrl)
                    intent.putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_NAME", fileName)
                    intent.putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_SIZE", fileSize)
                    intent.putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_USER", user)
                    intent.putExtra(
                        "com.brasaren.vpsjangipur:BUNDLE_KEY_MESSAGE",
                        resString(R.string.msg_file_update)
                    )
                    manager.sendBroadcast(intent)
                } else {
                    throw Exception("Upload status: " + result.optString("status"))
                }

            // Reached only after the success broadcast has gone out.
            showNotification("Upload complete")
        } catch (e: Exception) {
            e.printStackTrace()
            error(e.localizedMessage)

            showNotification("Upload failed")

            // Connection failures and both timeout types map to the no-internet message, and an
            // unknown host maps to the server-host message. Anything else, including a non-success
            // status, falls to err_profile_image.
            val errorRes = when (e) {
                is ConnectException-> R.string.msg_no_internet
                is SocketTimeoutException -> R.string.msg_no_internet
                is TimeoutException -> R.string.msg_no_internet
                is UnknownHostException -> R.string.err_server_host
                else -> R.string.err_profile_image
            }

            // The failure broadcast carries only the message and status 2, with no file fields.
            val manager = LocalBroadcastManager.getInstance(this)
            val intent = Intent("com.brasaren.vpsjangipur:BROADCAST_UPDATE_FILE")
            intent.putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_MESSAGE", resString(errorRes))
            intent.putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_STATUS", 2)
            manager.sendBroadcast(intent)
        }
    }

    /**
     * On API 26 and above the channel must exist before posting. Creating it again with the same
     * id does not add a second channel.
     */
    fun showNotification(message: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "upload::channel",
                resString(R.string.channel_name_upload),
                NotificationManager.IMPORTANCE_LOW
            )
            channel.description = resString(R.string.channel_desc_upload)

            val notificationManager: NotificationManager = notificationManager
            notificationManager.createNotificationChannel(channel)
        }

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(
            this,
            "upload::channel"
        ).setContentTitle(resString(R.string.app_name))
            .setContentText(message)
            .setWhen(System.currentTimeMillis())
            .setOngoing(true)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_cloud_upload_white_24dp)

        val notificationManager: NotificationManager = notificationManager
        // The fixed id 1001 makes the later notification replace the earlier one.
        notificationManager.notify(1001, builder.build())
    }

    companion object {
        /**
         * JobIntentService expects every enqueue for a given service class to use the same job id,
         * here 1001.
         */
        fun startUpload(context: Context, assignmentId: String, type: Institute.Role, filepath: String) {
            val extras = Intent()
            extras.putExtra("file_path", filepath)
            extras.putExtra("assignment_id", assignmentId)
            extras.putExtra("user_type", type.name)
            enqueueWork(
                context,
                UploadAssignmentAttachmentService::class.java,
                1001,
                extras
            )
        }
    }

    interface UploadCallback {
        fun onUploadComplete(filePath: String, fileName: String, fileSize: String, assignmentId: String, userType: String)
        fun onUploadFailed(message: String)
    }
}
