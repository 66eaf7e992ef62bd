/*
 * Turns a choice in the image picker dialog into an action on the owning activity: it either picks
 * from the shared image store or launches the camera through the owner. Each path first checks its
 * permission group. When that permission is missing, it requests the permission under a separate
 * code and does nothing else. The owner's result callbacks must tell the results apart by these
 * codes.
 */
package app.assignment.picker

import android.content.Intent
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.ui.assignment.teachercontent.TeacherContentActivity
import permissions.dispatcher.PermissionUtils

/**
 * Handles the image choice of the picker dialog: item 0 opens the gallery,
 * any other item opens the camera.
 */
internal class ImagePickerAction(
    private val owner: TeacherContentActivity
) : (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        when (index) {
            0 -> {
                // ACTION_PICK on the external images URI returns a content URI for the chosen
                // image under request code 2002.
                if (PermissionUtils.hasSelfPermissions(owner, *PermissionRequests.STORAGE)) {
                    owner.startActivityForResult(
                        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        2002
                    )
                } else ActivityCompat.requestPermissions(
                    owner,
                    PermissionRequests.STORAGE,
                    44
                )
            }
            else -> {
                // Every index except 0 falls here, so extra list entries also open the camera.
                if (PermissionUtils.hasSelfPermissions(owner, *PermissionRequests.CAMERA))
                    owner.launchCamera()
                else ActivityCompat.requestPermissions(
                    owner,
                    PermissionRequests.CAMERA,
                    43
                )
            }
        }
        // The dialog closes in every case, including when only a permission request was made.
        dialog.dismiss()
    }
}
