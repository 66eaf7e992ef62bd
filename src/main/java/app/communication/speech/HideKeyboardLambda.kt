/*
 * Dialog callback that hides the soft keyboard, and does nothing once the fragment has lost its
 * context.
 */
package app.communication.speech

import app.util.ViewUtils2
import com.afollestad.materialdialogs.MaterialDialog

class HideKeyboardLambda(private val fragment: SpeechFragment): (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        fragment.context?.let { ViewUtils2.hideKeyboard(it) }
    }
}
