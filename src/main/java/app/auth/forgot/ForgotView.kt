/*
 * View callbacks the presenter uses to report whether a recovery request succeeded.
 */
package app.auth.forgot

import app.ui.mvp.MvpView

interface ForgotView : MvpView<ForgotPresenter> {
    fun showSuccess()
    fun showFailure()

}
