/*
 * Carries out the answer to the microphone rationale prompt for SpeakingFragment. proceed asks the
 * system for the audio permissions, and cancel shows a toast. Both do nothing once the fragment
 * has been collected.
 */
package app.ui.speaking

import app.util.ViewUtils2
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

/**
 * Answers the rationale dialog of the speaking screen; holds the fragment weakly so a pending
 * prompt never keeps it alive.
 */
class AudioPermissionRequest(target: SpeakingFragment) : PermissionRequest {
    /**
     * Holding the fragment weakly keeps this request from holding it in memory.
     */
    private val weakTarget = WeakReference<SpeakingFragment>(target)

    /**
     * If the fragment is gone, nothing is requested.
     */
    override fun proceed() {
        // 36 is the screen's request code for the microphone permission
        weakTarget.get()?.requestPermissions(AudioPermissions.PERMISSIONS, 36)
    }

    override fun cancel() {
        // The toast appears only while the fragment still exists.
        weakTarget.get()?.let {
            ViewUtils2.showToast(it, "Audio permission denied")
        }
    }
}
