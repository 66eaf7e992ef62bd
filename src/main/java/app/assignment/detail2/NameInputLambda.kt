/*
 * Input-dialog callback that passes the dialog and the entered text, as a String, to
 * AssignmentDetailFragment.submitTitle.
 */
package app.assignment.detail2

import com.afollestad.materialdialogs.MaterialDialog

class NameInputLambda(val fragment: AssignmentDetailFragment) :
  (MaterialDialog, CharSequence) -> Unit {

  override fun invoke(dialog: MaterialDialog, text: CharSequence) {
    AssignmentDetailFragment.submitTitle(fragment, dialog, text.toString())
  }
}
