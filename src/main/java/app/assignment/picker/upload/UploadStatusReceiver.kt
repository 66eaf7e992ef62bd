/*
 * Receives upload result broadcasts and turns each one into a call on the given upload callback,
 * choosing the success or failure method from an integer status extra. Extras are read by fixed
 * keys that the broadcasting service must use. A null intent is ignored.
 */
package app.assignment.picker.upload

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brasaren.vpsjangipur.ui.assignment.teachercontent.UploadAssignmentAttachmentService

/**
 * Forwards upload results broadcast by the upload service; status 1 marks a
 * finished upload, anything else a failure.
 */
class UploadStatusReceiver(
    private val listener: UploadAssignmentAttachmentService.UploadCallback
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // A missing status defaults to 2, so a broadcast without it is reported as a failure.
            val status = it.getIntExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_STATUS", 2)
            // The message extra is required on both paths; if it is absent, the non-null assertion
            // throws before any callback runs.
            val message = it.getStringExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_MESSAGE")!!
            if (status == 1)
                // On success the remaining extras are passed as read, so any of them may be null
                // if the sender left it out.
                listener.onUploadComplete(
                    it.getStringExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_URL"),
                    it.getStringExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_NAME"),
                    it.getStringExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_SIZE"),
                    message,
                    it.getStringExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_USER")
                )
            else listener.onUploadFailed(message)
        }
    }
}
