/*
 * A clickable span that, when tapped, asks the fragment's callback to move to the next section; it
 * does nothing if no callback is set.
 */
package app.assistant.ui

import android.text.style.ClickableSpan
import android.view.View

internal class FirstLinkSpan(private val fragment: AssistantFragment) : ClickableSpan() {

    override fun onClick(widget: View) {
        fragment.callback?.onNextSection()
    }

}
