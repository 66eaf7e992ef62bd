package app.assignment.detail2

import android.content.Intent
import android.provider.MediaStore
import android.view.MenuItem
import android.widget.PopupMenu
import com.brasaren.vpsjangipur.R
import permissions.dispatcher.PermissionUtils

/**
 * Each menu action runs at once when its permissions are held, otherwise it asks for them. Request
 * codes 5-10 and activity codes 2002, 3003, 4004 must match the fragment's result handlers.
 */
class AttachmentMenuListener(val fragment: AssignmentDetailFragment) :
  PopupMenu.OnMenuItemClickListener {

  override fun onMenuItemClick(menuItem: MenuItem): Boolean {
    when (menuItem.itemId) {
      R.id.action_camera -> {
        // The spread turns the permission array into varargs.
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *Constants.PERM_CAMERA)) {
          fragment.captureImage()
        } else {
          fragment.requestPermissions(
            Constants.PERM_CAMERA,
            6
          )
        }
      }

      R.id.action_gallery -> {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *Constants.PERM_STORAGE)) {
          Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
          ).also {
            // 2002 marks a gallery image pick.
            fragment.startActivityForResult(it, 2002)
          }
        } else {
          fragment.requestPermissions(
            Constants.PERM_STORAGE,
            7
          )
        }
      }

      R.id.action_video_from_device -> {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *Constants.PERM_VIDEO)) {
          Intent(Intent.ACTION_GET_CONTENT).also {
            it.type = "video/*"
            // 3003 marks a picked video file.
            fragment.startActivityForResult(it, 3003)
          }
        } else {
          fragment.requestPermissions(
            Constants.PERM_VIDEO,
            8
          )
        }
      }

      R.id.action_record_video -> {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *Constants.PERM_RECORD_VIDEO)) {
          fragment.captureVideo()
        } else {
          fragment.requestPermissions(
            Constants.PERM_RECORD_VIDEO,
            10
          )
        }
      }

      R.id.action_audio_from_device -> {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *Constants.PERM_AUDIO)) {
          Intent(Intent.ACTION_GET_CONTENT).also {
            it.type = "audio/*"
            // 4004 marks a picked audio file.
            fragment.startActivityForResult(it, 4004)
          }
        } else {
          fragment.requestPermissions(
            Constants.PERM_AUDIO,
            5
          )
        }
      }

      R.id.action_audio_mic -> {
        // With permission held nothing happens here.
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *Constants.PERM_MIC)) {
          // Permission already granted; no recording is started here
        } else {
          fragment.requestPermissions(
            Constants.PERM_MIC,
            9
          )
        }
      }
    }

    // Always reports the click as handled, including for unknown items.
    return true
  }
}
