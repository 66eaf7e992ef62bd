/*
 * Handles a choice in a MaterialDialog list for a StudentProfileFragment. Index 0 opens the camera
 * and any other index opens the gallery, each with a permission check, and then the dialog is
 * dismissed.
 */
package app.teacher.profile

class ProfileImagePickerAction(
        private val activity: StudentProfileFragment
) : (com.afollestad.materialdialogs.MaterialDialog, Int, String) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog, index: Int, text: String) {
        when (index) {
            0 -> activity.openCameraWithPermissionCheck()
            else -> activity.openGalleryWithPermissionCheck()
        }
        dialog.dismiss()
    }

}
