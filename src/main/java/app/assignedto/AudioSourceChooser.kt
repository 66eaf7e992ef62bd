/*
 * Acts on a MaterialDialog list choice: item 0 picks an existing audio file, and any other index
 * records new audio. Each path opens only if its permissions are already held, and otherwise
 * requests them instead.
 */
package app.assignedto

import com.brasaren.vpsjangipur.ui.classtest.CreateClassTestActivity
import android.content.Intent

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

class AudioSourceChooser(val activity: CreateClassTestActivity) :
    (com.afollestad.materialdialogs.MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(
        dialog: com.afollestad.materialdialogs.MaterialDialog,
        which: Int,
        text: CharSequence
    ) {

        if (which == 0) {
            if (PermissionUtils.hasSelfPermissions(
                    activity,
                    *PermissionConstants.AUDIO_PERMISSIONS
                )
            ) {

                // Accepts any audio MIME type; the picked file comes back to the activity's
                // onActivityResult under request code 4004.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "audio/*"
                activity.startActivityForResult(intent, 4004)

            } else {
                // Request code 14 here versus 18 for recording lets the permission callback tell
                // the two paths apart.
                ActivityCompat.requestPermissions(
                    activity,
                    PermissionConstants.AUDIO_PERMISSIONS,
                    14
                )
            }
        } else {
            if (PermissionUtils.hasSelfPermissions(
                    activity,
                    *PermissionConstants.AUDIO_CAPTURE_PERMISSIONS
                )
            ) {
                activity.openAudioRecorder()
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    PermissionConstants.AUDIO_CAPTURE_PERMISSIONS,
                    18
                )
            }
        }

        // Dismisses the dialog in every branch, including after a permission request.
        dialog.dismiss()
    }
}
