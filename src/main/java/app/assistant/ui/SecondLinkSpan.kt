/*
 * A clickable span that, when tapped, asks the fragment's callback to skip; it does nothing if no
 * callback is set.
 */
package app.assistant.ui

import android.text.style.ClickableSpan
import android.view.View

internal class SecondLinkSpan(private val fragment: AssistantFragment) : ClickableSpan() {

    override fun onClick(widget: View) {
        fragment.callback?.onSkip()
    }

}
