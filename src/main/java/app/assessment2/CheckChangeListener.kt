/*
 * Keeps the adapter's selected contents in step with a row's checkbox, keyed by content id, and
 * reports the new selection count to the adapter's listener.
 */
package app.assessment2

import android.widget.CompoundButton
import app.activity.model2.Activity2.Level.Content as LevelContent
import com.brasaren.vpsjangipur.mocktest.MockTestActivity

/**
 * Adds the content to the adapter's selection or removes it when the user toggles it.
 */
class CheckChangeListener(
        val holder: MockTestActivity.ContentAdapter.ChildHolder,
        val item: LevelContent
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only a press by the user changes the selection, so checked states set in code while rows
        // are bound are ignored.
        if (buttonView.isPressed) {
            holder.adapter.apply {
                if (isChecked) {
                    selectedContents.put(item.id, item)
                } else {
                    selectedContents.remove(item.id)
                }
                onItemSelectedListener(selectedContents.size)
            }
        }
    }
}
