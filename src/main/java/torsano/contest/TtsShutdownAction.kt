/*
 * Dialog callback that stops, shuts down and clears the owner activity's tts when it is set, then
 * always finishes the activity.
 */
package torsano.contest

import com.afollestad.materialdialogs.MaterialDialog

internal class TtsShutdownAction(private val owner: ActivityOwner) : (MaterialDialog) -> Unit {

    override fun invoke(materialDialog: MaterialDialog) {
        val activity = owner.activity
        if (activity.tts != null) {
            activity.tts?.stop()
            activity.tts?.shutdown()
            activity.tts = null
        }
        activity.finish()
    }
}
