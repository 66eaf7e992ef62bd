package app.assistant.ui2

import android.Manifest
import app.util.requestPermission
import com.brasaren.communicationlib.ui.assistant.feature.AngrezFeatureActivity

/**
 * Callback for a dialog of type com.afollestad.materialdialogs.MaterialDialog; it asks for RECORD_AUDIO with request code 1001, so the
 * result handler must match that code.
 */
class RecordAudioPermissionAction(val activity: AngrezFeatureActivity) : (com.afollestad.materialdialogs.MaterialDialog) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        activity.requestPermission(
            Manifest.permission.RECORD_AUDIO,
            1001
        )
    }
}
