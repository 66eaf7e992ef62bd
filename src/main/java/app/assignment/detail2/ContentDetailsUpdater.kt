/*
 * Posted by ContentLoadTask, this fills the same attachment panel for a content path instead of a
 * remote URL. Both containers are shown, the edit button is hidden, a fixed content icon is used
 * and the whole path is shown as the name.
 */
package app.assignment.detail2

import androidx.core.text.buildSpannedString
import app.util.hide
import app.util.setSpannedText
import app.util.show
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_assignment_detail.*

internal class ContentDetailsUpdater(val loader: ContentLoadTask) : (AssignmentDetailFragment) -> Unit {
    override fun invoke(ui: AssignmentDetailFragment) {
        val fragment = loader.viewer
        fragment.attachmentDetailContainer.show()
        fragment.attachmentEditContainer.show()
        fragment.editContentAttachment.hide()
        fragment.imgAssignedContent.setImageResource(R.drawable.ic_brasaren_content_white_24dp)
        fragment.assignedContentFileName.setSpannedText(buildSpannedString {
            append(loader.filePath)
        })

        fragment.viewContentAttachment.setOnClickListener(ViewContentClickListener(this))
    }
}
