package app.assistant.ui2

import android.Manifest
import app.util.extensions.requestPermission
import com.brasaren.communicationlib.ui.assistant.feature.AngrezFeatureActivity

/**
 * Callback for a dialog of type d.c.a.a; it asks for RECORD_AUDIO with request code 1001, so the
 * result handler must match that code.
 */
class RecordAudioPermissionAction(val activity: AngrezFeatureActivity) : (d.c.a.a) -> Unit {
    override fun invoke(dialog: d.c.a.a) {
        activity.requestPermission(
            Manifest.permission.RECORD_AUDIO,
            1001
        )
    }
}
