/*
 * Uploads a profile image in the background and reports the result through a local broadcast.
 * enqueueImageUpload puts the image path into an intent and queues it. onHandleWork sends the file
 * as the multipart part "file", along with the student id, a fixed number and the stored username,
 * then reads contentPath from the JSON reply. On success the url is saved, the profile refresh
 * flag is set, and a status 1 broadcast carries the url and a message. Any exception in the call
 * instead sends status 2 with an error message.
 */
package com.brasaren.vpsjangipur.ui.profile.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brasaren.vpsjangipur.R
import app.account.ApiService
import app.account.ProfilePrefs
import app.util.ViewUtils2
import app.util.resString
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class ProfileImageUpdateService : JobIntentService() {

    /**
     * Listener for image upload
     */
    interface ImageUploadListener {
        fun onUploadSuccess(imageUrl: String, message: String)
        fun onUploadError(message: String)
    }

    companion object {

        private const val JOB_ID = 3030

        /**
         * The path goes through Uri.parse and only its path part is used, so both a plain absolute
         * path and a "file:" uri string resolve to the same file.
         */
        fun enqueueImageUpload(context: Context, imagePath: String) {
            val intent = Intent()
            intent.putExtra("com.brasaren.vpsjangipur:EXTRA_PROFILE_IMAGE_PATH", imagePath)
            // JobIntentService handles the queued intents for this JOB_ID one at a time.
            enqueueWork(
                context,
                ProfileImageUpdateService::class.java,
                JOB_ID,
                intent
            )
        }
    }

    override fun onHandleWork(intent: Intent) {
        val imagePath = intent.getStringExtra("com.brasaren.vpsjangipur:EXTRA_PROFILE_IMAGE_PATH")
        val file = File(Uri.parse(imagePath).path)

        // This runs before the try block, so a failure here sends no broadcast.
        val reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, reqFile)

        try {
            // execute() runs the call synchronously, which onHandleWork's background thread
            // allows. A non-success response gives a null body, so parsing below throws and the
            // error broadcast is sent.
            val response = ApiService.getService().uploadProfileImage(
                ProfilePrefs.getStudentId(this).toString(),
                426.toString(),
                ViewUtils2.getPreference(this, "preference::profile", "prefKeyUsername", ""),
                body
            ).execute().body()
            val responseString = response?.string()
            Timber.d(responseString)

            // get image url from response
            val imageUrl =
                JSONObject(responseString).getJSONObject("attributes").getString("contentPath")

            // The url is stored before the broadcast, so receivers that read ProfilePrefs already
            // see the new url.
            ProfilePrefs(this).imageUrl = imageUrl

            // mark update state
            ViewUtils2.getRefreshState(this).profile().setNeedsRefresh(true)

            // notify
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.brasaren.vpsjangipur:BROADCAST_UPDATE_PROFILE_IMAGE").apply {
                // Receivers tell the outcome apart by status: 1 here for success and 2 in the
                // failure broadcast.
                putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_STATUS", 1)
                putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_PROFILE_IMAGE_URL", imageUrl)
                putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_MESSAGE", resString(R.string.msg_profile_image_update))
            })
        } catch (ex: Exception) {
            Timber.e(ex)

            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.brasaren.vpsjangipur:BROADCAST_UPDATE_PROFILE_IMAGE").apply {
                putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_STATUS", 2)

                // find the error message and show
                var errorMessage = R.string.err_profile_image

                // Connection failures and timeouts map to the no-internet message and an unknown
                // host to the server-host message. Every other exception, including a JSON parse
                // error, keeps the generic profile-image error.
                when (ex) {
                    is ConnectException -> errorMessage = R.string.msg_no_internet
                    is SocketTimeoutException -> errorMessage = R.string.msg_no_internet
                    is TimeoutException -> errorMessage = R.string.msg_no_internet
                    is UnknownHostException -> errorMessage = R.string.err_server_host
                }

                putExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_MESSAGE", resString(errorMessage))
            })
        }
    }
}
