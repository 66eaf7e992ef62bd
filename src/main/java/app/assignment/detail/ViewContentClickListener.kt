package app.assignment.detail

import android.view.View
import android.widget.TextView
import app.assignment.data.AttachmentTypes.AttachmentType
import app.util.hide
import app.util.showMessage
import com.brasaren.vpsjangipur.R

/**
 * Reaches the fragment through owner.host.owner to read its attachment state, callback and
 * content.
 */
class ViewContentClickListener(private val owner: AttachmentBinder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only these document, media and office types open the content; every other state, NONE
        // included, shows "Unsupported format".
        when (owner.host.owner.state) {
            AttachmentType.DOCUMENT, AttachmentType.IMAGE, AttachmentType.AUDIO, AttachmentType.VIDEO,
            AttachmentType.TEXT_PDF, AttachmentType.TEXT_WORD, AttachmentType.PRESENTATION_POWER_POINT -> {
                owner.host.owner.callback?.onViewContent(owner.host.owner.content)

                // The view-content control is hidden once the content has been handed to the
                // callback.
                owner.host.owner.requireView().findViewById<TextView>(R.id.viewContentAttachment).hide()
            }

            else -> owner.host.owner.showMessage("Unsupported format")
        }
    }
}
