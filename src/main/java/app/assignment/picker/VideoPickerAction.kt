/*
 * Turns a choice in the video picker dialog into an action on the owning activity: it either opens
 * a video file chooser or starts video capture. Storage access and recording each need their own
 * permission group. When the check fails, it only requests that permission, using its own code,
 * and then closes the dialog. Results reach the owner under the request codes given here.
 */
package app.assignment.picker

import android.content.Intent
import androidx.core.app.ActivityCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.ui.assignment.teachercontent.TeacherContentActivity
import permissions.dispatcher.PermissionUtils

/**
 * Handles the video choice of the picker dialog: item 0 opens a video file,
 * any other item starts a video capture.
 */
internal class VideoPickerAction(
    private val owner: TeacherContentActivity
) : (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        when (index) {
            0 -> {
                if (PermissionUtils.hasSelfPermissions(owner, *PermissionRequests.STORAGE)) {
                    // GET_CONTENT with a video MIME type lets any content provider supply the
                    // file, and the result comes back under code 3003.
                    owner.startActivityForResult(
                        Intent(Intent.ACTION_GET_CONTENT).apply { type = "video/*" },
                        3003
                    )
                } else ActivityCompat.requestPermissions(
                    owner,
                    PermissionRequests.STORAGE,
                    45
                )
            }
            else -> {
                // Every index except 0 falls here, so extra list entries start capture too.
                if (PermissionUtils.hasSelfPermissions(owner, *PermissionRequests.RECORD_VIDEO))
                    owner.launchVideoCapture()
                else ActivityCompat.requestPermissions(
                    owner,
                    PermissionRequests.RECORD_VIDEO,
                    47
                )
            }
        }
        // The dialog closes on every path.
        dialog.dismiss()
    }
}
