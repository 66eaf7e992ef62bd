package app.assessment.dialog

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Stateless dismiss action, so a single shared instance serves every dialog.
 */
object DismissDialogAction2 : (a) -> Unit {

  override fun invoke(dialog: a) {
    dialog.dismiss()
  }
}
