/*
 * A stateless dialog callback that only dismisses the dialog it receives.
 */
package app.fees

import com.afollestad.materialdialogs.MaterialDialog

object DismissLambda : (MaterialDialog) -> Unit {
    override fun invoke(p1: MaterialDialog) {
        p1.dismiss()
    }
}
