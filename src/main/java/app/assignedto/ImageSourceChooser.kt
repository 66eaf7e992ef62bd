package app.assignedto

import android.content.Intent
import android.provider.MediaStore

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Image source picker: choice 0 opens the gallery, any other index the camera. Missing permissions
 * lead only to a request; the picker is not reopened afterwards.
 */
class ImageSourceChooser(val owner: VideoHost) :
    (com.afollestad.materialdialogs.MaterialDialog, Int, String) -> Unit {
    override fun invoke(
        dialog: com.afollestad.materialdialogs.MaterialDialog,
        which: Int,
        text: String
    ) {

        if (which == 0) {
            if (PermissionUtils.hasSelfPermissions(owner.activity, *AttendanceViewModel.galleryPermissions)) {
                // Request code 2002 lets the activity's result handler tell a gallery pick apart
                // from audio (4004) and video (3003).
                owner.activity.startActivityForResult(
                    Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    ), 2002
                )
            } else {
                // Code 16 marks gallery permission, 15 camera, so grant handling can tell them
                // apart.
                ActivityCompat.requestPermissions(
                    owner.activity,
                    AttendanceViewModel.galleryPermissions,
                    16
                )
            }
        } else {
            if (PermissionUtils.hasSelfPermissions(owner.activity, *AttendanceViewModel.cameraPermissions)) {
                owner.activity.openCamera()
            } else {
                ActivityCompat.requestPermissions(
                    owner.activity,
                    AttendanceViewModel.cameraPermissions,
                    15
                )
            }
        }

        dialog.dismiss()
    }
}
