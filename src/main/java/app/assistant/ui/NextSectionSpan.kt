/*
 * A tapped span asks the assistant fragment's host, if attached, to open the next section.
 */
package app.assistant.ui

import android.text.style.ClickableSpan
import android.view.View

class NextSectionSpan(
    private val fragment: AssistantFragment,
    level: Int?
) : ClickableSpan() {
    override fun onClick(widget: View) {
        fragment.callback?.onNextSection()
    }
}
