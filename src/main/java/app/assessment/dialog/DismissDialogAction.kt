/*
 * A single stateless callback that dismisses whichever MaterialDialog it receives.
 */
package app.assessment.dialog

object DismissDialogAction : ((com.afollestad.materialdialogs.MaterialDialog) -> Unit) {
    override fun invoke(it : com.afollestad.materialdialogs.MaterialDialog) {
        it.dismiss()
    }
}
