/*
 * Turns taps on the attachment popup menu into either a capture or pick activity launched through
 * UploadAnswerSheetFragment, or a runtime permission request. When the permissions are already
 * held, the action starts at once and its result returns to the fragment's onActivityResult under
 * the matching REQUEST_CODE. Otherwise requestPermissions is called with a *_PERMISSION code, and
 * the fragment's onRequestPermissionsResult runs the same launch once the grant succeeds. The
 * listener keeps no state of its own and acts only through the fragment it was built with.
 */
package app.assignedto

import android.content.Intent
import android.provider.MediaStore
import android.view.MenuItem
import android.widget.PopupMenu
import com.brasaren.vpsjangipur.R
import permissions.dispatcher.PermissionUtils

class AttachmentMenuListener constructor(private val fragment: UploadAnswerSheetFragment) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // item is force-unwrapped, so a null item throws; ids outside these six cases match
        // nothing and do nothing.
        when (item!!.itemId) {
            R.id.action_camera -> {
                // The spread operator passes the constant array as varargs; hasSelfPermissions is
                // true only when every listed permission is already held.
                if(PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *PermissionConstants.IMAGE_CAPTURE_PERMISSIONS)) {
                    fragment.openCamera()
                }
                else {
                    // Requested on the fragment rather than the activity, so the answer reaches
                    // the fragment's onRequestPermissionsResult, whose IMAGE_CAPTURE_PERMISSION
                    // branch calls openCamera.
                    fragment.requestPermissions(PermissionConstants.IMAGE_CAPTURE_PERMISSIONS, UploadAnswerSheetFragment.IMAGE_CAPTURE_PERMISSION)
                }
            }
            R.id.action_gallery -> {
                if(PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *PermissionConstants.GALLERY_PERMISSIONS)) {
                    // ACTION_PICK on the external images content URI lets the user choose one
                    // stored image; its URI comes back under REQUEST_CODE_GALLERY.
                    val gallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    fragment.startActivityForResult(gallery, UploadAnswerSheetFragment.REQUEST_CODE_GALLERY)
                }
                else {
                    fragment.requestPermissions(PermissionConstants.GALLERY_PERMISSIONS, UploadAnswerSheetFragment.GALLERY_PERMISSION)
                }
            }
            R.id.action_audio_mic -> {
                if(PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *PermissionConstants.AUDIO_CAPTURE_PERMISSIONS)) {
                    fragment.recordAudio()
                }
                else {
                    fragment.requestPermissions(PermissionConstants.AUDIO_CAPTURE_PERMISSIONS, UploadAnswerSheetFragment.AUDIO_CAPTURE_PERMISSION)
                }
            }
            R.id.action_record_video -> {
                if(PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *PermissionConstants.VIDEO_CAPTURE_PERMISSIONS)) {
                    fragment.recordVideo()
                }
                else {
                    fragment.requestPermissions(PermissionConstants.VIDEO_CAPTURE_PERMISSIONS, UploadAnswerSheetFragment.VIDEO_CAPTURE_PERMISSION)
                }
            }
            R.id.action_audio_from_device -> {
                if(PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *PermissionConstants.AUDIO_PERMISSIONS)) {
                    val audioPicker = Intent(Intent.ACTION_GET_CONTENT)
                    audioPicker.setType("audio/*")
                    fragment.startActivityForResult(audioPicker, UploadAnswerSheetFragment.REQUEST_CODE_AUDIO)
                }
                else {
                    fragment.requestPermissions(PermissionConstants.AUDIO_PERMISSIONS, UploadAnswerSheetFragment.AUDIO_PERMISSION)
                }
            }
            R.id.action_video_from_device -> {
                if(PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *PermissionConstants.VIDEO_PERMISSIONS)) {
                    val videoPicker = Intent(Intent.ACTION_GET_CONTENT)
                    videoPicker.setType("video/*")
                    fragment.startActivityForResult(videoPicker, UploadAnswerSheetFragment.REQUEST_CODE_VIDEO)
                }
                else {
                    fragment.requestPermissions(PermissionConstants.VIDEO_PERMISSIONS, UploadAnswerSheetFragment.VIDEO_PERMISSION)
                }
            }
        }

        // The click is always reported as handled, even when no case matched.
        return true
    }
}
