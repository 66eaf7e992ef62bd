/*
 * Dialog callback that opens the phone dialer with a fixed support number filled in. ACTION_DIAL
 * lets the user confirm the call instead of placing it.
 */
package app.register.flow

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.brasaren.vpsjangipur.ui.register.RegisterActivity
import com.afollestad.materialdialogs.MaterialDialog

internal class DialSupportAction constructor(
    private val activity: RegisterActivity,
    fragment: Fragment
) : Function1<MaterialDialog, Unit> {

    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()

        // The dialog is already dismissed at this point, so it closes even when starting the dial
        // intent throws and the exception is only printed.
        try {
            val uri = Uri.parse("tel:+910000000000")
            activity.startActivity(Intent(Intent.ACTION_DIAL, uri))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
