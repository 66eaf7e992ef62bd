/*
 * Turns a choice in the audio picker dialog into an action on the owning activity: it either opens
 * an audio file chooser or starts a recording. If the needed permission is missing, it asks for
 * that permission instead. The request codes given here are the ones the owner later receives in
 * its activity-result or permission-result callbacks.
 */
package app.assignment.picker

import android.content.Intent
import androidx.core.app.ActivityCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.ui.assignment.teachercontent.TeacherContentActivity
import permissions.dispatcher.PermissionUtils

/**
 * Handles the audio choice of the picker dialog: item 0 opens an audio file,
 * any other item starts a recording.
 */
internal class AudioFileAction(
    private val owner: TeacherContentActivity
) : (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        when (index) {
            0 -> {
                // Without storage permission nothing is opened. After granting, the user has to
                // pick again, because this method makes no second attempt.
                if (PermissionUtils.hasSelfPermissions(owner, *PermissionRequests.STORAGE)) {
                    owner.startActivityForResult(
                        Intent(Intent.ACTION_GET_CONTENT).apply { type = "audio/*" },
                        4004
                    )
                } else ActivityCompat.requestPermissions(
                    owner,
                    PermissionRequests.STORAGE,
                    42
                )
            }
            else -> {
                // Any index other than 0 takes this path, so a list with more than two items
                // records on every extra item.
                if (PermissionUtils.hasSelfPermissions(owner, *PermissionRequests.MIC))
                    owner.startRecording()
                else ActivityCompat.requestPermissions(
                    owner,
                    PermissionRequests.MIC,
                    46
                )
            }
        }
        // Runs after every branch, so the dialog closes even while a permission prompt is shown.
        dialog.dismiss()
    }
}
