package app.ui.register.select

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Dialog callback: passes the chosen text to the handler,
 * then dismisses the dialog.
 */

internal class NumberEditConfirm(private val registrationHandler: ProfileView) : Function3<MaterialDialog, Int, String, Unit> {

    override fun invoke(dialog: MaterialDialog, index: Int, text:String) {
        // Only the chosen text is forwarded. The index is ignored and no number is passed.
        registrationHandler.confirmNumberEdit(text)
        dialog.dismiss()
    }
}
