/*
 * Broadcast receiver that reads an upload status and message from an intent and tells the given
 * listener of success, with the new image URL, or of failure.
 */
package app.profileimage.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brasaren.vpsjangipur.ui.profile.services.ProfileImageUpdateService

class ProfileImageReceiver(private val listener: ProfileImageUpdateService.ImageUploadListener) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.run {
            // A missing status defaults to 2, so only an explicit 1 counts as success.
            val status = this.getIntExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_STATUS", 2)
            // The message extra must be present; a broadcast without it throws here.
            val responseMsg = this.getStringExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_MESSAGE")!!
            if (status == 1) {
               listener.onUploadSuccess(this.getStringExtra("com.brasaren.vpsjangipur:BUNDLE_KEY_PROFILE_IMAGE_URL"),responseMsg)
            } else {
                listener.onUploadError(responseMsg)
            }
        }
    }
}
