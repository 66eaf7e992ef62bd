/*
 * Used as a MaterialDialog action, it passes the owner fragment's context, if any, to
 * requestPermissions.
 */
package app.register.flow

import com.afollestad.materialdialogs.MaterialDialog

class ContextCallback(private val owner: RegisterFragment) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        // With no context, such as after the fragment has detached, nothing is requested.
        owner.context?.run {
            requestPermissions(
                this
            )
        }
    }
}
