/*
 * Handles the upload screen's attach popup menu by turning each chosen item into either a capture
 * or pick action, or a runtime permission request, on the given fragment. Each branch checks its
 * own permission group from CommonPermissionHelper. If the group is granted, the action starts at
 * once. Otherwise the branch asks for the permissions, and continuing depends on how the fragment
 * reacts to the permission result.
 */
package app.assessment2

import android.content.Intent
import android.provider.MediaStore
import android.view.MenuItem
import android.widget.PopupMenu
import com.brasaren.vpsjangipur.R
import permissions.dispatcher.PermissionUtils

class AttachMenuListener(val fragment: UploadAnswerSheetFragment) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Capture items call the fragment's launch methods. Gallery and file items start system
        // pickers whose results come back to the fragment's onActivityResult under request code
        // 2002, 3003 or 4004.
        when (item.itemId) {
            //region Capture options
            R.id.action_record_video -> {
                val context = fragment.requireActivity()
                if (PermissionUtils.hasSelfPermissions(context, *CommonPermissionHelper.VIDEO_RECORD)) {
                    fragment.launchVideoRecorder()
                } else {
                    // Each branch uses its own request code (34, 33, 30, 31, 29, 32), so the code
                    // delivered to the fragment's onRequestPermissionsResult identifies which menu
                    // action asked.
                    fragment.requestPermissions(CommonPermissionHelper.VIDEO_RECORD, 34)
                }
            }
            R.id.action_audio_mic ->{
                val context = fragment.requireActivity()
                if (PermissionUtils.hasSelfPermissions(context, *CommonPermissionHelper.AUDIO_MIC)) {
                    fragment.launchAudioRecorder()
                } else {
                    fragment.requestPermissions(CommonPermissionHelper.AUDIO_MIC, 33)
                }
            }
            R.id.action_camera -> {
                val context = fragment.requireActivity()
                if (PermissionUtils.hasSelfPermissions(context, *CommonPermissionHelper.CAMERA)) {
                    fragment.launchCamera()
                } else {
                    fragment.requestPermissions(CommonPermissionHelper.CAMERA, 30)
                }
            }
            //endregion
            R.id.action_gallery -> {
                val context = fragment.requireActivity()
                if (PermissionUtils.hasSelfPermissions(context, *CommonPermissionHelper.GALLERY)) {
                    // ACTION_PICK on the external images collection limits the choice to images in
                    // the device media store.
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    fragment.startActivityForResult(intent, 2002)
                } else {
                    fragment.requestPermissions(CommonPermissionHelper.GALLERY, 31)
                }
            }

            //region Opening files from Explorer
            R.id.action_audio_from_device -> {
                val context = fragment.requireActivity()

                if (PermissionUtils.hasSelfPermissions(context, *CommonPermissionHelper.AUDIO_FILES)) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "audio/*"
                    fragment.startActivityForResult(intent, 4004)
                } else {
                    fragment.requestPermissions(CommonPermissionHelper.AUDIO_FILES, 29)
                }
            }

            R.id.action_video_from_device -> {
                val context = fragment.requireActivity()
                if (PermissionUtils.hasSelfPermissions(context, *CommonPermissionHelper.VIDEO_FILES)) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "video/*"
                    fragment.startActivityForResult(intent, 3003)
                } else {
                    fragment.requestPermissions(CommonPermissionHelper.VIDEO_FILES, 32)
                }
            }
            //endregion

        }
        // Returns true for every item, including ids not matched above, so the click is always
        // reported as consumed.
        return true
    }
}
