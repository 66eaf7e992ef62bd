/*
 * Presenter calls for registration: checking the mobile number, then checking and settling a login
 * name.
 */
package app.login.presenter

import app.register.flow.RegistrationRequest
import app.ui.mvp.Presenter

interface OtpPresenterContract: Presenter {
    fun validateRegistration(request: RegistrationRequest)

    fun validateLogin(request: RegistrationRequest, username: String)
}
