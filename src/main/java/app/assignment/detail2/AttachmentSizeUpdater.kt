/*
 * Runs on the UI thread after RemoteFileSizeFetcher and fills the attachment panel of the
 * fetcher's AssignmentDetailFragment. It sets visibility from the stored user role, then gives the
 * edit and view buttons listeners that hold this updater, which is how they reach the fragment and
 * the remote URL.
 */
package app.assignment.detail2

import androidx.core.text.buildSpannedString
import app.account.ProfilePrefs
import app.util.hide
import app.util.setSpannedText
import app.util.show
import kotlinx.android.synthetic.main.fragment_assignment_detail.*

class AttachmentSizeUpdater(val fetcher: RemoteFileSizeFetcher, val size: Int) : (AssignmentDetailFragment) -> Unit {
    override fun invoke(ui: AssignmentDetailFragment) {
        val filesize = when {
            size < 1024.0 -> "$size"
            size < 1048576.0 -> "${(size / 1024.0).toInt()}"
            size < 1073741824.0 -> "${(size / 1048576.0).toInt()}"
            size < 1099511627776.0 -> "${(size / 1073741824.0).toInt()}"
            else -> "${(size / 1099511627776.0).toInt()}"
        }

        try {
            // Only the role strings "TA" and "S1" show the containers, and "S1" also hides the
            // edit button; any other role leaves visibility as it was.
            if (ProfilePrefs.getUserRole(fetcher.viewer.activity!!) == "TA") {
                fetcher.viewer.attachmentDetailContainer?.show()
                fetcher.viewer.attachmentEditContainer?.show()
            } else if (ProfilePrefs.getUserRole(fetcher.viewer.activity!!) == "S1") {
                fetcher.viewer.attachmentDetailContainer?.show()
                fetcher.viewer.attachmentEditContainer?.show()
                fetcher.viewer.editContentAttachment.hide()
            }
            fetcher.viewer.editContentAttachment.setOnClickListener(ChangeFileClickListener(this))
            fetcher.viewer.imgAssignedContent.setImageResource(fetcher.viewer.attachmentType.iconResId)

            // Shows the text after the last slash, e.g. ".../files/notes.pdf" gives "notes.pdf"; a
            // URL with no slash is shown whole.
            fetcher.viewer.assignedContentFileName.setSpannedText(buildSpannedString {
                append(fetcher.url.substringAfterLast("/"))
            })
            fetcher.viewer.viewContentAttachment.setOnClickListener(OpenContentClickListener(this))
        } catch (e: Exception) {
        }
    }
}
