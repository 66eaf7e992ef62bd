/*
 * Supplies a positive-button click handler that runs no code of its own.
 */
package app.assessment2

import com.afollestad.materialdialogs.MaterialDialog

object DialogYesAction : ((MaterialDialog) -> Unit) {
    override fun invoke(dialog: MaterialDialog) { }
}
