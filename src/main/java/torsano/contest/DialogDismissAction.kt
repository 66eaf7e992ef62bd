package torsano.contest

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Shared stateless callback that only closes the dialog it is given.
 */
internal object DialogDismissAction: (a) -> Unit {

    override fun invoke(dialog: a) {
        dialog.dismiss()
    }

}
