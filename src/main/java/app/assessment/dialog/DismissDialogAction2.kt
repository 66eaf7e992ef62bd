/*
 * Dialog action whose only job is to dismiss the MaterialDialog it is called with.
 */
package app.assessment.dialog

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction2 : (MaterialDialog) -> Unit {

  override fun invoke(dialog: MaterialDialog) {
    dialog.dismiss()
  }
}
