/*
 * Runs on the UI thread through AttachmentHandler and fills the attachment section of the
 * handler's fragment view. It shows the detail and edit containers, hides the edit-content label,
 * sets the content icon and the handler's file name, and wires the view button to an
 * AttachmentClickListener.
 */
package app.assignment.detail

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.buildSpannedString
import app.util.hide
import app.util.show
import com.brasaren.vpsjangipur.R

class AttachmentDetailBinder(val handler: AttachmentHandler) : (AssignmentDetailFragment2) -> Unit {
    override fun invoke(p1: AssignmentDetailFragment2) {
        // The view comes from the handler's fragment, not from the invoke argument; requireView
        // throws if that fragment currently has no view.
        val root = handler.fragment.requireView()
        root.findViewById<LinearLayout>(R.id.attachmentDetailContainer).show()
        root.findViewById<LinearLayout>(R.id.attachmentEditContainer).show()
        root.findViewById<TextView>(R.id.editContentAttachment).hide()

        root.findViewById<ImageView>(R.id.imgAssignedContent).setImageResource(R.drawable.ic_brasaren_content_white_24dp)
        root.findViewById<TextView>(R.id.assignedContentFileName).text = buildSpannedString {
            append(handler.fileName)
        }
        root.findViewById<TextView>(R.id.viewContentAttachment).setOnClickListener(AttachmentClickListener(this))
    }
}
