/*
 * Dialog callback that ignores the dialog and calls AssignmentDetailFragment.uploadAttachmentFor
 * with the held fragment.
 */
package app.assignment.detail2

import com.afollestad.materialdialogs.MaterialDialog

class ReloadAttachmentLambda(val fragment: AssignmentDetailFragment) :
  (MaterialDialog) -> Unit {

  override fun invoke(dialog: MaterialDialog) {
    AssignmentDetailFragment.uploadAttachmentFor(fragment)
  }
}
