/*
 * Presenter for the login screen: it holds the screen weakly, sends the typed credentials to the
 * auth host, and routes the reply to LoginResponseHandler or the failure to ErrorHandler. Each
 * request's subscription goes into disposables, which getDisposable exposes and detach hands to
 * ViewUtils2.clearDisposables.
 */
package app.auth

import app.scheduler.AppSchedulerProvider
import app.ui.mvp.WeakViewHolder
import app.util.ViewUtils2
import app.util.addTo
import app.util.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class LoginPresenter(v: LoginScreen) : WeakViewHolder<LoginScreen>(v), LoginView, org.jetbrains.anko.AnkoLogger {
    val disposables = CompositeDisposable()
    val eventBus = AppSchedulerProvider()

    init {
        // the user service is resolved here but not kept
        UserApi.instance.service
    }

    val loginApi = LoginApi.instance.service

    override fun getDisposable(): CompositeDisposable {
        return disposables
    }

    /**
     * LoginResponseHandler shows the user's details or the wrong-password message; ErrorHandler
     * shows what went wrong with the request.
     */
    override fun authenticate(username: String, password: String) {
        // This is set before the request starts; both handlers switch it off first, whether the
        // request succeeds or fails.
        view?.isProcessing(true)
        // Only the username is filled in; the request's numeric user id stays an empty string.
        loginApi.validateUserPassword(LoginRequest(UserId(institutionUserName = username), password))
            .applySchedulers(eventBus)
            .subscribe(LoginResponseHandler(this), ErrorHandler(this))
            .addTo(disposables)
    }

    override fun attach() {
        // nothing to do
    }

    override fun detach() {
        ViewUtils2.clearDisposables(this)
    }
}
