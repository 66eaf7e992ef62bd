/*
 * Forwards a chip tap with its feature to the control fragment's callbacks, if still attached.
 */
package app.assistant.ui

import android.view.View
import app.assistant.data.SearchItem

class FeatureClickListener(
    val fragment: AssistantControlFragment,
    val feature: SearchItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.callbacks?.onFeatureSelected(feature)
    }
}
