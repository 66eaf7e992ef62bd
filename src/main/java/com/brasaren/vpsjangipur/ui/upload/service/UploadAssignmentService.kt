/*
 * Uploads an assignment file in background work and then records it on the server. The file at the
 * intent's path is posted as the multipart part "files" under the current student id. If the JSON
 * reply reports success, an assignment is created pointing at the path the server returned. The
 * result goes out as a local broadcast with the action BROADCAST_UPDATE_FILE. Success carries
 * status 1 with the server path and name. Failure carries status 2 with a message chosen from the
 * exception type. Every failure, including parse errors, ends in the single catch.
 */
package com.brasaren.vpsjangipur.ui.upload.service

import android.content.Intent
import android.net.Uri
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brasaren.vpsjangipur.R
import app.account.ProfilePrefs
import app.assignment.model.ContentServiceApi
import app.contest.api.AudioUploadApi
import app.assignment.data.CreateRequest
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeoutException
import app.util.ViewUtils2
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import timber.log.Timber

class UploadAssignmentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // Reading the extras outside the try cannot fail. A null path makes `Uri.parse` throw
        // inside the try, so even that case reports failure.
        val filePath = intent.getStringExtra("com.brasaren.vpsjangipur:EXTRA_FILE_PATH")
        val fileType = intent.getStringExtra("com.brasaren.vpsjangipur:EXTRA_FILE_TYPE")
        val assignmentTitle = intent.getStringExtra("com.brasaren.vpsjangipur:EXTRA_ASSIGNMENT_TITLE")

        // Assigned only inside the catch, where the failure message is picked.
        var messageStrRes: Int

        try {
            val u: Uri = Uri.parse(filePath)
            // Only the URI's path component is used, so both "file:" URIs and plain filesystem
            // paths name the local file.
            val file = File(u.path)
            val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val body: MultipartBody.Part = MultipartBody.Part.createFormData("files", file.name, requestFile)

            // `execute()` is synchronous, which fits because `onHandleWork` already runs on a
            // background thread.
            val response = AudioUploadApi.getService().uploadAudio(
                    ProfilePrefs.getStudentId(this).toString(),
                    body).execute()


            val sendResult: ResponseBody? = response.body()
            // An empty or non-JSON body makes parsing throw. A missing "attributes" object throws
            // from `getJSONObject`. A missing "status" becomes "" and fails the check below.
            val s = sendResult?.string()
            Timber.d(s)
            val root = JSONObject(s)
            val status = root.getJSONObject("attributes").optString("status")

            // A non-success status is thrown into the catch below and sent as a failure.
            if (status.equals("success", ignoreCase = true)) {
                // Only the first entry of "responseList" is read. If the array or entry is absent,
                // the null reference throws on the next call and the catch reports failure.
                val audioObj = root.optJSONArray("responseList").optJSONObject(0)

                // This shadows the intent's path, so the broadcast carries the server's path.
                // `optString` gives "" for a missing key, which skips the create step.
                val filePath = audioObj.optString("FilePath")
                val fileName = audioObj.optString("FileName")

                // The assignment is created only when the server returned a path; the success
                // broadcast is sent either way, unless the create call fails.
                if (!filePath.isNullOrEmpty()) {
                    // create assignment
                    val request = CreateRequest()
                    request.title = assignmentTitle
                    // For a missing extra, `toString` yields the text "null` here`, while
                    // contentFileType gets null itself.
                    request.assignmentType = fileType.toString()
                    request.contentFileType = fileType
                    request.contentPath = filePath
                    // Both the teacher id and the last-update id take the current student id.
                    request.teacherId = ProfilePrefs.getStudentId(applicationContext).toString() //studentId
                    request.lastUpdateId = ProfilePrefs.getStudentId(applicationContext).toString()

                    // One Date instance feeds both formatters, so the date and time parts describe
                    // the same instant.
                    val date = Date()
                    val pattern1 = "yyyy-MM-dd"
                    val simpleDateFormat = SimpleDateFormat(pattern1, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                    // createdAt becomes, for example, "2020-01-02T" followed by
                    // "13:45:07.000+0000"; both parts are in UTC, as the suffix +0000 says.
                    request.lastUpdateTimestamp = simpleDateFormat.format(date) + "T"

                    val pattern2 = "HH:mm:ss"
                    val timeFormat = SimpleDateFormat(pattern2, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                    request.lastUpdateTimestamp += timeFormat.format(date) + ".000+0000"

                    // A failed create call is thrown into the catch below and sent as a failure.
                    val createResponse = ContentServiceApi.getService()
                            .createAssignment(request).execute()
                    if (!createResponse.isSuccessful) {
                        throw Exception("Create status: " + createResponse.code())
                    }
                }

                // The file size extra is always empty, because this service does not read a size
                // from the reply.
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(Intent("com.brasaren.vpsjangipur:BROADCAST_UPDATE_FILE").apply {
                            putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_STATUS", 1)
                            putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_URL", filePath)
                            putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_NAME", fileName)
                            putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_SIZE", "")
                            putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_MESSAGE", ViewUtils2.getString(this@UploadAssignmentService, R.string.msg_file_update))
                        })
            } else {
                throw Exception("Upload status: " + status)
            }
        } catch (e: Exception) {
            Timber.e(e)

            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("com.brasaren.vpsjangipur:BROADCAST_UPDATE_FILE").apply {
                        putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_STATUS", 2)

                        // Default message for any failure not matched below, such as a bad status,
                        // JSON errors or a failed create.
                        messageStrRes = R.string.err_profile_image

                        // Connect failures and both timeout types map to the no-internet message.
                        // An unknown host maps to the server-host error.
                        if (e is ConnectException) {
                            messageStrRes = com.brasaren.myelsalib.R.string.msg_no_internet
                        } else if (e is SocketTimeoutException) {
                            messageStrRes = com.brasaren.myelsalib.R.string.msg_no_internet
                        } else if (e is TimeoutException) {
                            messageStrRes = com.brasaren.myelsalib.R.string.msg_no_internet
                        } else if (e is UnknownHostException)
                            messageStrRes = com.brasaren.myelsalib.R.string.err_server_host

                        putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_MESSAGE", ViewUtils2.getString(this@UploadAssignmentService, messageStrRes))
                    })
        }
    }


    interface UploadAssignmentListener {

        fun onUploadSuccess(imageURL: String, fileName: String, fileSize: String, message: String)

        fun onUploadFailure(message: String)
    }
}
