/*
 * A stateless callback object that only dismisses the MaterialDialog passed to it.
 */
package quiz

object SimpleDialogDismisser : (com.afollestad.materialdialogs.MaterialDialog) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        dialog.dismiss()
    }

}
