/*
 * A dialog callback that does nothing when invoked, so a dialog closes with no further action.
 */
package app.assignment.detail

import com.afollestad.materialdialogs.MaterialDialog

internal object DialogDismissAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {}
}
