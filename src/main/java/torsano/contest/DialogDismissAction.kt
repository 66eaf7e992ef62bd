package torsano.contest

import d.c.a.a

/**
 * Shared stateless callback that only closes the dialog it is given.
 */
internal object DialogDismissAction: (a) -> Unit {

    override fun invoke(dialog: a) {
        dialog.dismiss()
    }

}
