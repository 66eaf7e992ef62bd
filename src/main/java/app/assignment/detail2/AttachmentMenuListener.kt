/*
 * Handles taps on the attachment popup menu of the assignment detail screen. Each item first
 * checks its runtime permissions with PermissionUtils. When they are granted, it either calls a
 * capture method on the fragment or launches a system picker whose result returns to the fragment
 * through startActivityForResult. When they are not, it asks the fragment to request them under an
 * item-specific request code. The listener keeps no state beyond the fragment reference.
 */
package app.assignment.detail2

import android.content.Intent
import android.provider.MediaStore
import android.view.MenuItem
import android.widget.PopupMenu
import app.assignment.picker.PermissionRequests
import com.brasaren.vpsjangipur.R
import permissions.dispatcher.PermissionUtils

class AttachmentMenuListener(val fragment: AssignmentDetailFragment) :
  PopupMenu.OnMenuItemClickListener {

  override fun onMenuItemClick(menuItem: MenuItem): Boolean {
    when (menuItem.itemId) {
      R.id.action_camera -> {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *PermissionRequests.CAMERA)) {
          fragment.captureImage()
        } else {
          fragment.requestPermissions(
            PermissionRequests.CAMERA,
            6
          )
        }
      }

      R.id.action_gallery -> {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *PermissionRequests.STORAGE)) {
          // ACTION_PICK on the external images collection lets the user choose a stored image. The
          // code 2002 tags this reply in onActivityResult, as 3003 and 4004 do for video and audio
          // files.
          Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
          ).also {
            fragment.startActivityForResult(it, 2002)
          }
        } else {
          // STORAGE is requested by three items with different codes: 7 here, 8 for video files
          // and 5 for audio files. The distinct codes let the fragment's permission-result
          // callback tell which item asked.
          fragment.requestPermissions(
            PermissionRequests.STORAGE,
            7
          )
        }
      }

      R.id.action_video_from_device -> {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *PermissionRequests.STORAGE)) {
          Intent(Intent.ACTION_GET_CONTENT).also {
            it.type = "video/*"
            fragment.startActivityForResult(it, 3003)
          }
        } else {
          fragment.requestPermissions(
            PermissionRequests.STORAGE,
            8
          )
        }
      }

      R.id.action_record_video -> {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *PermissionRequests.RECORD_VIDEO)) {
          fragment.captureVideo()
        } else {
          fragment.requestPermissions(
            PermissionRequests.RECORD_VIDEO,
            10
          )
        }
      }

      R.id.action_audio_from_device -> {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *PermissionRequests.STORAGE)) {
          Intent(Intent.ACTION_GET_CONTENT).also {
            it.type = "audio/*"
            fragment.startActivityForResult(it, 4004)
          }
        } else {
          fragment.requestPermissions(
            PermissionRequests.STORAGE,
            5
          )
        }
      }

      R.id.action_audio_mic -> {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *PermissionRequests.MIC)) {
          // Permission already granted; no recording is started here
        } else {
          fragment.requestPermissions(
            PermissionRequests.MIC,
            9
          )
        }
      }
    }

    // Every click, even one with an unmatched ID, is reported as handled.
    return true
  }
}
