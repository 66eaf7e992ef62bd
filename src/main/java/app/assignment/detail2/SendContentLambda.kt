/*
 * Dialog callback that submits the fragment's selection. A selectionType of 1 sends the selected
 * content items and content file path through onSubmitContents. Any other value sends the selected
 * attachment items through onSubmitAttachments. Both branches need a schedule date and a callback;
 * if either is missing, the same toast appears and nothing is sent.
 */
package app.assignment.detail2

import app.util.ViewUtils2
import com.afollestad.materialdialogs.MaterialDialog

class SendContentLambda(val fragment: AssignmentDetailFragment) :
  (MaterialDialog) -> Unit {

  override fun invoke(dialog: MaterialDialog) {
    if (fragment.selectionType == 1) {
      if (fragment.scheduleDate != null) {
        if (fragment.callback != null) {
          fragment.callback!!.onSubmitContents(
            fragment.scheduleDate!!,
            fragment.selectedContentItems,
            fragment.teacherAssignment?.assignmentId!!,
            fragment.contentFilePath
          )
        } else {
          ViewUtils2.showToast(fragment, "Select a data first")
        }
      } else {
        ViewUtils2.showToast(fragment, "Select a data first")
      }
    } else {
      if (fragment.scheduleDate != null) {
        if (fragment.callback != null) {
          fragment.callback!!.onSubmitAttachments(
            fragment.scheduleDate!!,
            fragment.selectedAttachmentItems,
            fragment.teacherAssignment?.assignmentId!!
          )
        } else {
          ViewUtils2.showToast(fragment, "Select a data first")
        }
      } else {
        ViewUtils2.showToast(fragment, "Select a data first")
      }
    }
  }
}
