package app.assignedto

import android.content.Intent

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Handles the audio source picker: choice 0 picks an existing file, any other index records.
 * Without the needed permissions it only asks for them; the user must pick again after granting.
 */
class AudioSourceChooser(val owner: InputFragment) :
    (com.afollestad.materialdialogs.MaterialDialog, Int, String) -> Unit {
    override fun invoke(
        dialog: com.afollestad.materialdialogs.MaterialDialog,
        which: Int,
        text: String
    ) {

        if (which == 0) {
            if (PermissionUtils.hasSelfPermissions(
                    owner.activity,
                    *AttendanceViewModel.audioFilePermissions
                )
            ) {

                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "audio/*"
                // Request code 4004 is the key the activity's result handler uses to recognise
                // this audio pick.
                owner.activity.startActivityForResult(intent, 4004)

            } else {
                // Code 14 marks a file-permission request, kept apart from 18 for recording.
                ActivityCompat.requestPermissions(
                    owner.activity,
                    AttendanceViewModel.audioFilePermissions,
                    14
                )
            }
        } else {
            if (PermissionUtils.hasSelfPermissions(
                    owner.activity,
                    *AttendanceViewModel.audioRecordPermissions
                )
            ) {
                owner.activity.openAudioRecorder()
            } else {
                ActivityCompat.requestPermissions(
                    owner.activity,
                    AttendanceViewModel.audioRecordPermissions,
                    18
                )
            }
        }

        // Runs on every branch, so the dialog closes whether an action started or only permissions
        // were asked.
        dialog.dismiss()
    }
}
