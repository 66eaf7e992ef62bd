/*
 * Stateless singleton dialog callback that dismisses whichever MaterialDialog it receives.
 */
package app.assignment.detail2

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogLambda : (MaterialDialog) -> Unit {

  override fun invoke(dialog: MaterialDialog) {
    dialog.dismiss()
  }
}
