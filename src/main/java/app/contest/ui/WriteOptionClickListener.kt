/*
 * Reports the "Write" action with the owner's writtenText, if a listener is set.
 */
package app.contest.ui

import android.view.View

class WriteOptionClickListener(private val owner: WriteStoryFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        val listener = owner.actionListener
        listener?.onActionSelected("Write", owner.writtenText)
    }
}
