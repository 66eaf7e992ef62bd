/*
 * Permission-rationale callback: proceeding asks the fragment to request the microphone permission
 * again, and cancelling shows a toast explaining why it is needed.
 */
package app.communication.speech

import app.util.ViewUtils2
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

class SpeechPermissionCallback(target: SpeechFragment): PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep the fragment alive; once the fragment is
     * collected, both calls do nothing.
     */
    private val weakTarget = WeakReference<SpeechFragment>(target)

    override fun proceed() {
        val target = weakTarget.get()
        // 26 is the request code for the microphone permission
        if (target != null)
            target.requestPermissions(SpeechPermissions.permissions, 26)
    }

    override fun cancel() {
        val target = weakTarget.get()
        target?.let {
            ViewUtils2.showToast(it, "Microphone permission is needed to recognize speech")
        }
    }
}
