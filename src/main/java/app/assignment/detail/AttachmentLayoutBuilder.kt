/*
 * Fills the assignment detail screen's attachment section with a content icon and a file-name
 * label. It is a function that takes an Anko async context, so the view changes run on the UI
 * thread.
 */
package app.assignment.detail

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.buildSpannedString
import app.util.hide
import app.util.show
import com.brasaren.vpsjangipur.R
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class AttachmentLayoutBuilder(val owner:AssignmentDetailFragment, val label:String):(AnkoAsyncContext<AssignmentDetailFragment>) -> Unit {
    override fun invoke(asyncHelper: AnkoAsyncContext<AssignmentDetailFragment>) {
        // The block runs on the main thread. Every lookup goes through owner.requireView(), which
        // throws if the fragment has no view by then.
        asyncHelper.uiThread {
            owner.requireView().findViewById<LinearLayout>(R.id.attachmentDetailContainer).show()
            owner.requireView().findViewById<LinearLayout>(R.id.attachmentEditContainer).show()
            owner.requireView().findViewById<TextView>(R.id.editContentAttachment).hide()
            owner.requireView().findViewById<ImageView>(R.id.imgAssignedContent).apply {
                setImageResource(R.drawable.ic_brasaren_content_white_24dp)
            }
            owner.requireView().findViewById<TextView>(R.id.assignedContentFileName).apply {
                text = buildSpannedString {
                    append(label)
                }
            }
            // The listener gets this builder itself, so it can reach both owner and label.
            owner.requireView().findViewById<TextView>(R.id.viewContentAttachment).setOnClickListener(ViewContentClickListener(this@AttachmentLayoutBuilder))
        }
    }
}
