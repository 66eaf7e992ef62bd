/*
 * Callback for an Anko async task; it schedules an AttachmentDetailBinder built from this handler
 * on the UI thread.
 */
package app.assignment.detail

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class AttachmentHandler(val fragment: AssignmentDetailFragment2, val fileName: String) : (AnkoAsyncContext<AssignmentDetailFragment2>) -> Unit {
    override fun invoke(p1: AnkoAsyncContext<AssignmentDetailFragment2>) {
        p1.uiThread(AttachmentDetailBinder(this))
    }

}
