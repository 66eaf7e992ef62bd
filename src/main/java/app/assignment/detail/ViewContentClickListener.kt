/*
 * Handles taps on the view-content control. For a recognised attachment type it asks the host to
 * open the content and then hides the control. For any other state, such as NONE, it shows a
 * toast.
 */
package app.assignment.detail

import android.view.View
import android.widget.TextView
import app.assignment.data.AttachmentTypes.AttachmentType
import app.util.hide
import app.util.showToast
import com.brasaren.vpsjangipur.R

/**
 * Reaches the fragment through owner.owner to read its attachment state, callback and
 * content.
 */
class ViewContentClickListener(private val owner: AttachmentLayoutBuilder) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (owner.owner.state) {
            AttachmentType.TEXT, AttachmentType.IMAGE, AttachmentType.AUDIO, AttachmentType.VIDEO,
            AttachmentType.ATTACHMENT, AttachmentType.DRIVE, AttachmentType.YOUTUBE -> {
                owner.owner.callback?.onViewContent(owner.owner.content)

                // Looked up in the fragment's view, so this throws if the view has already been
                // destroyed.
                owner.owner.requireView().findViewById<TextView>(R.id.viewContentAttachment).hide()
            }

            else -> owner.owner.showToast("Unsupported format")
        }
    }
}
