/*
 * Dialog button callback that, when the host fragment is a RegisterFragment, blanks its mobile,
 * first name, last name and address fields, then dismisses the dialog and opens LoginActivity.
 * With any other fragment type it skips the clearing but still dismisses and navigates.
 */
package app.register.flow

import android.widget.EditText
import androidx.fragment.app.Fragment
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.login.LoginActivity
import com.brasaren.vpsjangipur.ui.register.RegisterActivity
import com.afollestad.materialdialogs.MaterialDialog
import org.jetbrains.anko.startActivity

internal class ClearFormAndLoginAction constructor(
    private val activity: RegisterActivity,
    private val fragment: Fragment
) : Function1<MaterialDialog, Unit> {

    override fun invoke(dialog: MaterialDialog) {

        val instance = fragment

        if (instance is RegisterFragment) {
            instance.txtUserMobile.setText("")
            instance.txtUserFirstName.setText("")
            instance.txtUserLastName.setText("")
            // The address field is looked up by id in the fragment's view, so requireView throws
            // if the fragment has no view when the button is pressed.
            instance.requireView().findViewById<EditText>(R.id.txt_address).setText("")
        }

        dialog.dismiss()
        activity.startActivity<LoginActivity>()
    }
}
