package app.ui.register.select

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Dialog callback: passes the stored number and the chosen text to the handler,
 * then dismisses the dialog.
 */

internal class NumberEditSubmit(private val registrationHandler: ProfileView, private val mobile: String?) : Function3<MaterialDialog, Int, String, Unit> {

    /**
     * The list index is ignored. Only the stored number and the chosen text reach the handler.
     */
    override fun invoke(dialog: MaterialDialog, index: Int, text: String) {
        registrationHandler.submitNumberEdit(mobile,text)
        dialog.dismiss()
    }

}
