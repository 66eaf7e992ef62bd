/*
 * Click handler for the view button set by ContentDetailsUpdater. Unlike OpenContentClickListener,
 * it reads attachmentKind, passes the content type instead of a location to onDateSelected, and
 * hides only the view button.
 */
package app.assignment.detail2

import android.view.View
import app.util.hide
import app.util.showToast
import kotlinx.android.synthetic.main.fragment_assignment_detail.*

internal class ViewContentClickListener(private val updater: ContentDetailsUpdater) : View.OnClickListener {
    override fun onClick(v: View?) {
        // only the first five attachment types can be opened
        when (updater.loader.viewer.attachmentKind.ordinal) {
            0, 1, 2, 3, 4 -> {
                with(updater.loader) {
                    viewer.callback?.onDateSelected(viewer.attachmentKind.type, contentType)
                    viewer.viewContentAttachment.hide()
                }
            }
            else -> updater.loader.viewer.showToast("Unsupported format")
        }

    }
}
