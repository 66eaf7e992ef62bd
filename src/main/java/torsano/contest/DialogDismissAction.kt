/*
 * Stateless singleton dialog callback that only dismisses the dialog it receives.
 */
package torsano.contest

import com.afollestad.materialdialogs.MaterialDialog

internal object DialogDismissAction: (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }

}
