/*
 * Dialog callback that removes every child of the fragment's attachment options card, asks the
 * fragment to show the options again, and then dismisses the dialog.
 */
package app.assignment.detail2

import androidx.cardview.widget.CardView
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R

class ResetAttachmentLambda(val fragment: AssignmentDetailFragment) :
  (MaterialDialog) -> Unit {

  override fun invoke(dialog: MaterialDialog) {
    val attachmentList = fragment.requireView()
      .findViewById<CardView>(R.id.attachmentOptionsLayout)

    attachmentList.removeAllViews()
    fragment.showAttachmentOptions()

    dialog.dismiss()
  }
}
