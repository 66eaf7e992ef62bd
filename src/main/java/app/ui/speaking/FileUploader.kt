/*
 * Uploads one recorded audio file as multipart data and copies the stored file's path and name
 * from the reply into the activity status. It then posts that status. A caller fills the mutable
 * fields and runs target, whose network calls block until answered. Afterwards the fields are
 * cleared and the instance adds itself to downloadManager's uploaderQueue for reuse. Any exception
 * is logged and shown as a toast on the fragment's UI thread if the fragment still exists.
 */
package app.ui.speaking

import app.activity.model3.Activity.Status as ActivityStatus
import app.classroom.activity.ActivityApi
import app.contest.api.AudioUploadApi
import app.util.ViewUtils2
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.lang.ref.WeakReference

/**
 * Uploads one recorded answer of the speaking screen, then reports the activity detail with the
 * stored file; afterwards it goes back to the manager's queue to be reused.
 */
class FileUploader {

    /**
     * Weak so a pending upload does not hold the screen. It is used only to show the failure
     * toast.
     */
    var targetRef: WeakReference<SpeakingFragment>? = null

    var userId: String = ""

    /**
     * Must be set before running: its file path and name are filled in from the upload reply and
     * then posted.
     */
    var content: ActivityStatus? = null

    var speechText: String = ""

    var audioFile: File? = null

    val target = Runnable {
        try {
            // A missing file throws here and takes the failure path.
            val file = audioFile!!
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val body = MultipartBody.Part.createFormData("files", file.name, requestFile)
            // Synchronous call: the thread waits for the reply.
            val reply = AudioUploadApi.getService().uploadAudio(userId, body).execute().body()?.string()
            Timber.d("Answer to \"$speechText\" uploaded: $reply")
            // The first entry of responseList describes the stored file. A missing array or entry
            // throws further on and is handled like any failure.
            val audio = JSONObject(reply).optJSONArray("responseList").optJSONObject(0)
            content!!.apply {
                activityFilePath = audio.optString("FilePath")
                activityFileName = audio.optString("FileName")
            }
            // The status is posted only after the upload reply has filled its file fields.
            Timber.d(ActivityApi.instance.postActivityDetails(content).execute().body()?.string())
        } catch (e: Exception) {
            Timber.e(e)
            val fragment = targetRef?.get()
            // The runnable is off the main thread, so the toast is posted to the activity's UI
            // thread.
            fragment?.activity?.runOnUiThread {
                fragment?.let { ViewUtils2.showToast(it, "Unable to upload your answer") }
            }
        }
        // Runs after success and failure alike, because the catch does not rethrow. Fields are
        // cleared so a reused uploader keeps nothing of this answer.
        targetRef = null
        content = null
        audioFile = null
        // If downloadManager was never set, the uploader is not kept for reuse.
        downloadManager?.uploaderQueue?.add(this)
    }

    companion object {
        /**
         * Shared by every uploader: set it so finished uploaders return to its queue.
         */
        var downloadManager: DownloadManager? = null
    }
}
