/*
 * MaterialDialog callback that ignores its dialog and returns Unit.
 */
package app.assignment.detail

import com.afollestad.materialdialogs.MaterialDialog

object DialogResultNoop : Function1<MaterialDialog, Unit> {
    override fun invoke(notUsed: MaterialDialog) {
        // Nothing to do
    }
}
