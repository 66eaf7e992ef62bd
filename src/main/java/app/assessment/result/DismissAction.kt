/*
 * Dialog callback that only dismisses the dialog it receives; it holds no state, so one shared
 * object serves every dialog.
 */
package app.assessment.result

import com.afollestad.materialdialogs.MaterialDialog

object DismissAction : Function1<MaterialDialog, Unit> {
    override fun invoke(it: MaterialDialog) {
        it.dismiss()
    }
}
