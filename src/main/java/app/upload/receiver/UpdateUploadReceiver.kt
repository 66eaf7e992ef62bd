/*
 * Reads the same status, message and file extras as AssignmentUploadReceiver and applies the same
 * rule that only status 1 counts as success. The outcome goes to an UploadUpdateListener instead.
 */
package app.upload.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brasaren.vpsjangipur.ui.upload.service.UploadUpdateService.UploadUpdateListener

internal class UpdateUploadReceiver(private val listener: UploadUpdateListener) :
    BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // When the intent is null, nothing is reported to the listener.
        intent?.let {
            // Status 1 means success; anything else, including the default 2, is a failure
            val status = it.getIntExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_STATUS", 2)
            // A broadcast without a message extra throws here, whatever its status.
            val message = it.getStringExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_MESSAGE")!!
            if (status == 1) {
                // File URL, name and size may each arrive as null; they are forwarded without
                // checks.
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
