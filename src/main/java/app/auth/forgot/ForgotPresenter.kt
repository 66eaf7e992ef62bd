/*
 * Contract for requesting a password reset by username or username recovery by email.
 */
package app.auth.forgot

import app.ui.mvp.Presenter

interface ForgotPresenter : Presenter {
    fun forgetPassword(username: String)
    fun forgetUsername(emailId: String)

}
