/*
 * Handles a choice in a MaterialDialog list. Index 0 opens the camera and any other index opens
 * the gallery, each through the fragment's permission check, and then the dialog is dismissed.
 */
package app.teacher.profile

class ParentImagePickerAction(
        private val activity: TeacherProfileFragment
) : (com.afollestad.materialdialogs.MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog, index: Int, text: CharSequence) {
        when (index) {
            0 -> activity.openCameraWithPermissionCheck()
            else -> activity.openGalleryWithPermissionCheck()
        }
        dialog.dismiss()
    }

}
