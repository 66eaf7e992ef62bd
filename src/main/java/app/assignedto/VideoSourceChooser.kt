/*
 * Acts on a MaterialDialog list choice: item 0 picks an existing video file, and any other index
 * records new video. Each path opens only if its permissions are already held, and otherwise
 * requests them instead.
 */
package app.assignedto

import com.brasaren.vpsjangipur.ui.classtest.CreateClassTestActivity
import android.content.Intent

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

class VideoSourceChooser(val activity: CreateClassTestActivity) :
    (com.afollestad.materialdialogs.MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(
        dialog: com.afollestad.materialdialogs.MaterialDialog,
        which: Int,
        text: CharSequence
    ) {

        if (which == 0) {
            if (PermissionUtils.hasSelfPermissions(
                    activity,
                    *PermissionConstants.VIDEO_PERMISSIONS
                )
            ) {

                // Accepts any video MIME type; the picked file comes back to the activity's
                // onActivityResult under request code 3003.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "video/*"
                activity.startActivityForResult(intent, 3003)

            } else {
                // Request code 17 here versus 19 for recording lets the permission callback tell
                // the two paths apart.
                ActivityCompat.requestPermissions(
                    activity,
                    PermissionConstants.VIDEO_PERMISSIONS,
                    17
                )
            }
        } else {
            if (PermissionUtils.hasSelfPermissions(
                    activity,
                    *PermissionConstants.VIDEO_CAPTURE_PERMISSIONS
                )
            ) {
                activity.openVideoRecorder()
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    PermissionConstants.VIDEO_CAPTURE_PERMISSIONS,
                    19
                )
            }
        }

        // Dismisses the dialog in every branch, including after a permission request.
        dialog.dismiss()
    }
}
