/*
 * Turns an upload-result broadcast into a call on an UploadAssignmentListener. A status of 1 sends
 * the file URL, name, size and message to onUploadSuccess. Any other status sends only the message
 * to onUploadFailure.
 */
package app.upload.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brasaren.vpsjangipur.ui.upload.service.UploadAssignmentService.UploadAssignmentListener

internal class AssignmentUploadReceiver(private val listener: UploadAssignmentListener) :
    BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is ignored, and neither listener method is called.
        intent?.let {
            // Status 1 means success; anything else, including the default 2, is a failure
            val status = it.getIntExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_STATUS", 2)
            // The message extra is needed for both outcomes; if it is missing, !! throws before
            // the listener hears anything.
            val message = it.getStringExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_MESSAGE")!!
            if (status == 1) {
                // The URL, name and size extras are passed on as they are and are null if the
                // sender left them out.
                listener.onUploadSuccess(
                    it.getStringExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_URL"),
                    it.getStringExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_NAME"),
                    it.getStringExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_FILE_SIZE"),
                    message
                )
            } else {
                listener.onUploadFailure(message)
            }
        }
    }
}
