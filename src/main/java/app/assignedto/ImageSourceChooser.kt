/*
 * Acts on a MaterialDialog list choice: item 0 picks an image from the gallery, and any other
 * index opens the camera. Each path proceeds only when its permissions are already held, and
 * otherwise requests them instead.
 */
package app.assignedto

import com.brasaren.vpsjangipur.ui.classtest.CreateClassTestActivity
import android.content.Intent
import android.provider.MediaStore

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

class ImageSourceChooser(val activity: CreateClassTestActivity) :
    (com.afollestad.materialdialogs.MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(
        dialog: com.afollestad.materialdialogs.MaterialDialog,
        which: Int,
        text: CharSequence
    ) {

        if (which == 0) {
            if (PermissionUtils.hasSelfPermissions(activity, *PermissionConstants.GALLERY_PERMISSIONS)) {
                // ACTION_PICK on the external images collection; the chosen image comes back to
                // onActivityResult with request code 2002.
                activity.startActivityForResult(
                    Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    ), 2002
                )
            } else {
                // Code 16 here versus 15 for the camera path lets the permission callback tell the
                // two paths apart.
                ActivityCompat.requestPermissions(
                    activity,
                    PermissionConstants.GALLERY_PERMISSIONS,
                    16
                )
            }
        } else {
            if (PermissionUtils.hasSelfPermissions(activity, *PermissionConstants.IMAGE_CAPTURE_PERMISSIONS)) {
                activity.openCamera()
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    PermissionConstants.IMAGE_CAPTURE_PERMISSIONS,
                    15
                )
            }
        }

        // Dismisses the dialog in every branch, including after a permission request.
        dialog.dismiss()
    }
}
