/*
 * Reports the outcome of submitting student details. On a success status it clears progress and
 * tells the view that a parent or another user was created; otherwise it shows a failure message.
 */
package app.login.presenter

import com.brasaren.vpsjangipur.R
import app.auth.Institute
import app.register.flow.RegistrationRequest
import app.register.flow.RegistrationResponse
import io.reactivex.functions.Consumer

class RegistrationSuccessHandler<T>(
    private val presenter: RegistrationPresenter,
    private val request: RegistrationRequest
) : Consumer<T> {

    override fun accept(result: T) {
        val result = result as RegistrationResponse
        presenter.view?.isProcessing(false)
        if (result.id!!.status.equals("success", true)) {
            // Parents get only a message and onParentCreated, while other roles also receive the
            // user and the id returned by the server.
            if (request.user.institutionUserRole == Institute.Role.PARENT.id) {
                presenter.view?.showMessage(R.string.msg_user_parent_created)
                presenter.view?.onParentCreated()
            } else {
                presenter.view?.showMessage(R.string.msg_user_created)
                presenter.view?.showUserCreated(request.user, result.id!!.id)
            }
        } else
            presenter.view?.showMessage(R.string.err_register_response_failed)

    }

}
