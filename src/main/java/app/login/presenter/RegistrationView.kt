/*
 * Screen callbacks that end the registration flow: OTP navigation, parent creation, or a created
 * user with its id.
 */
package app.login.presenter

import app.register.flow.RegistrationRequest
import app.register.flow.User
import app.ui.mvp.MvpView

interface RegistrationView: MvpView<OtpPresenterContract> {
    fun onParentCreated()
    fun showUserCreated(user: User, id: Int)

    fun navigateToOtp(request: RegistrationRequest)
}
