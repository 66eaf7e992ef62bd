/*
 * Success callback for the login request; it picks what the screen shows from the reply's status.
 */
package app.auth

import com.brasaren.vpsjangipur.R

class LoginResponseHandler(private val presenter: LoginPresenter) : Function1<LoginResponse, Unit> {
    override fun invoke(loginResponse: LoginResponse) {
        presenter.view?.isProcessing(false)

        val details = loginResponse.attributes!!

        val status = details.status

        // The comparison ignores case, so "SUCCESS" also passes; any other value, null included,
        // shows the wrong-password message.
        if (status.equals("success", ignoreCase = true)) {
            // Password match successful
            presenter.view?.showStudentDetails(details.details!!)
        } else {
            presenter.view?.showMessage(R.string.err_wrong_password)
        }
    }
}
