package app.teacher.profile

class ParentImagePickerAction(
        private val activity: TeacherProfileFragment
) : (com.afollestad.materialdialogs.MaterialDialog, Int, String) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog, index: Int, text: String) {
        when (index) {
            0 -> activity.openCameraWithPermissionCheck()
            else -> activity.openGalleryWithPermissionCheck()
        }
        dialog.dismiss()
    }

}
