/*
 * Uploads a single file in background work and reports the result to the app through a local
 * broadcast. `enqueueUpload` puts the path into an intent and queues it. `onHandleWork` later
 * posts the file as the multipart part "files" under the current student id and parses the JSON
 * reply. If the reply's status is "success", it broadcasts status 1 with the server's path, name
 * and size. Otherwise, or on any exception, it broadcasts status 2 with a message chosen by the
 * exception type.
 */
package com.brasaren.vpsjangipur.ui.upload.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brasaren.vpsjangipur.R
import app.account.ProfilePrefs
import app.contest.api.AudioUploadApi
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import app.util.ViewUtils2
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import timber.log.Timber

class UploadUpdateService : JobIntentService() {

    interface UploadUpdateListener {

        fun onUploadSuccess(imageURL: String, fileName: String, fileSize: String, message: String)

        fun onUploadFailure(message: String)
    }

    companion object {

        fun enqueueUpload(context: Context, imagePath: String) {
            val data = Intent().putExtra("com.brasaren.vpsjangipur:EXTRA_FILE_PATH", imagePath)
            // Every call uses job id 3040 for this service class. JobIntentService runs the queued
            // work items one at a time, in order.
            enqueueWork(context, UploadUpdateService::class.java, 3040, data)
        }
    }


    override fun onHandleWork(intent: Intent) {
        val filePath = intent.getStringExtra("com.brasaren.vpsjangipur:EXTRA_FILE_PATH")

        // These steps run before the try. An exception here, such as `Uri.parse` failing on a null
        // path, leaves the method with no broadcast sent.
        val u: Uri = Uri.parse(filePath)
        val file = File(u.path)
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("files", file.name, requestFile)

        // Assigned only inside the catch, where the failure message is picked.
        var messageStrRes: Int

        try {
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
                // Only the first entry of "responseList" is read. A missing array or entry throws
                // on the next call and ends in the catch.
                val audioObj = root.optJSONArray("responseList").optJSONObject(0)

                val filePath = audioObj.optString("FilePath")
                val fileName = audioObj.optString("FileName")
                // The three fields are sent as the server gave them, and `optString` turns any
                // missing key into "".
                val fileSize = audioObj.optString("FileSize")

                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(Intent("com.brasaren.vpsjangipur:BROADCAST_UPDATE_FILE").apply {
                            putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_STATUS", 1)
                            putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_URL", filePath)
                            putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_NAME", fileName)
                            putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_SIZE", fileSize)
                            putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_MESSAGE", ViewUtils2.getString(this@UploadUpdateService, R.string.msg_file_update))
                        })
            } else {
                throw Exception("Upload status: " + status)
            }
        } catch (e: Exception) {
            Timber.e(e)

            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("com.brasaren.vpsjangipur:BROADCAST_UPDATE_FILE").apply {
                        putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_STATUS", 2)

                        // Default message for failures not matched below, such as a bad status or
                        // JSON errors. Connect failures and both timeout types map to no internet,
                        // and an unknown host maps to the server-host error.
                        messageStrRes = R.string.err_profile_image

                        if (e is ConnectException) {
                            messageStrRes = com.brasaren.myelsalib.R.string.msg_no_internet
                        } else if (e is SocketTimeoutException) {
                            messageStrRes = com.brasaren.myelsalib.R.string.msg_no_internet
                        } else if (e is TimeoutException) {
                            messageStrRes = com.brasaren.myelsalib.R.string.msg_no_internet
                        } else if (e is UnknownHostException)
                            messageStrRes = com.brasaren.myelsalib.R.string.err_server_host

                        putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_MESSAGE", ViewUtils2.getString(this@UploadUpdateService, messageStrRes))
                    })
        }
    }
}
