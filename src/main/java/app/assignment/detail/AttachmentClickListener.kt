/*
 * Reacts to a tap on an attachment by checking the ordinal of the fragment's processing state,
 * then either starts an edit of the fragment's content or shows a toast.
 */
package app.assignment.detail

import android.view.View
import android.widget.TextView
import com.brasaren.vpsjangipur.R
import app.util.hide
import app.util.showToast

class AttachmentClickListener(
    private val owner: AttachmentDetailBinder
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = owner.handler.fragment
        // Only the first seven kinds can be opened here.
        when (fragment.processingState.ordinal) {
            0, 1, 2, 3, 4, 5, 6 -> {
                // content!! throws if the fragment holds no content; a null callback skips the
                // edit, but the view is still hidden.
                fragment.callback?.onContentEdit(fragment.content!!)
                val viewContent = fragment.requireView().findViewById<TextView>(R.id.viewContentAttachment)
                viewContent.hide()
            }
            else -> fragment.showToast("Unsupported format")
        }
    }
}
