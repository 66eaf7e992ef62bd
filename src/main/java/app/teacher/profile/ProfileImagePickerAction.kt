package app.teacher.profile

class ProfileImagePickerAction(
        private val activity: StudentProfileFragment
) : (d.c.a.a, Int, String) -> Unit {
    override fun invoke(dialog: d.c.a.a, index: Int, text: String) {
        when (index) {
            0 -> activity.openCameraWithPermissionCheck()
            else -> activity.openGalleryWithPermissionCheck()
        }
        dialog.dismiss()
    }

}
