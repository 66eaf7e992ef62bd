/*
 * Button callback that does nothing but dismiss the MaterialDialog it receives.
 */
package app.assignedto

/**
 * Stateless singleton, so one instance serves every video dialog.
 */
object DismissVideoDialog :
    (com.afollestad.materialdialogs.MaterialDialog) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        dialog.dismiss()
    }
}
