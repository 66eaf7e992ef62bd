/*
 * Dialog callback that empties a RegisterFragment's mobile number field and moves focus back to it
 * so the user can retype, then dismisses the dialog. With any other fragment it only dismisses.
 */
package app.register.flow

import androidx.fragment.app.Fragment
import com.brasaren.vpsjangipur.ui.register.RegisterActivity
import com.afollestad.materialdialogs.MaterialDialog

class ClearMobileAction constructor(
    activity: RegisterActivity,
    private val fragment: Fragment
) : Function1<MaterialDialog, Unit> {

    override fun invoke(dialog: MaterialDialog) {

        val instance = fragment

        if (instance is RegisterFragment) {
            instance.txtUserMobile.setText("")
            instance.txtUserMobile.requestFocus()
        }

        dialog.dismiss()
    }
}
