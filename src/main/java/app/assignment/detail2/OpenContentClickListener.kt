/*
 * Click handler for the view button set by AttachmentSizeUpdater. It passes the attachment type
 * and the remote URL to the fragment's callback, then hides the view and edit buttons.
 */
package app.assignment.detail2

import android.view.View
import app.util.hide
import app.util.showToast
import kotlinx.android.synthetic.main.fragment_assignment_detail.*

internal class OpenContentClickListener(private val sizeUpdater: AttachmentSizeUpdater) : View.OnClickListener {
    override fun onClick(v: View?) {
        // only the first five attachment types can be opened
        when (sizeUpdater.fetcher.viewer.attachmentType.ordinal) {
            // Ordinals follow the enum's declaration order, so reordering the enum changes which
            // types open.
            0, 1, 2, 3, 4 -> {
                with(sizeUpdater.fetcher) {
                    viewer.callback?.onDateSelected(viewer.attachmentType.type, url)
                    viewer.viewContentAttachment.hide()
                    viewer.editContentAttachment.hide()
                }
            }
            else -> sizeUpdater.fetcher.viewer.showToast("Unsupported format")
        }
    }
}
