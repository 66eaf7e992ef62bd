/*
 * Forwards a click to the holder's itemClick callback with the bound Content item and the position
 * fixed when this listener was built.
 */
package app.contest.ui

import android.view.View
import app.activity.model3.Content

class CallbackClickListener(private val callback: VideoGalleryFragment.MediaAdapter.MediaViewHolder, private val item: Content,
    private val position: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        callback.itemClick.invoke(item, position)
    }
}
