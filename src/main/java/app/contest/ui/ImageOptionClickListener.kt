/*
 * Reports the "Image" action with the owner's imagePath; does nothing while actionListener is
 * null.
 */
package app.contest.ui

import android.view.View

class ImageOptionClickListener(private val owner: WriteStoryFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        val listener = owner.actionListener
        listener?.onActionSelected("Image", owner.imagePath)
    }
}
