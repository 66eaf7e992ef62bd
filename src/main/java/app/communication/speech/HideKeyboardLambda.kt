package app.communication.speech

import n.a.b.b.g.k

/**
 * Hides the soft keyboard when the dialog fires, unless the fragment has lost its context.
 */
class HideKeyboardLambda(private val fragment: SpeechFragment): (d.c.a.a) -> Unit {
    override fun invoke(dialog: d.c.a.a) {
        fragment.context?.let { k.l(it) }
    }
}
