/*
 * Hosts the add-parent form and registers the entered parent through RegistrationPresenter, acting
 * as its RegistrationView. AddParentFragment passes the entered User to onParentAdded, which wraps
 * it in a RegistrationRequest and asks a presenter to validate it. The presenter answers through
 * navigateToOtp, isProcessing, showMessage and onParentCreated, and the last of these closes the
 * screen.
 */
package com.brasaren.vpsjangipur.ui.profile.ui

import android.os.Bundle
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import app.base.PresenterActivity
import app.ui.mvp.Presenter
import app.teacher.profile.AddParentFragment
import app.register.flow.License
import app.register.flow.RegistrationRequest
import app.register.flow.User
import app.login.presenter.OtpPresenterContract
import app.login.presenter.RegistrationPresenter
import app.login.presenter.RegistrationView
import kotlinx.android.synthetic.main.common_container_with_app_bar.*
import app.util.ViewUtils2

class AddParentActivity : PresenterActivity(), RegistrationView, AddParentFragment.OnAddParentListener {

    override fun initView(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the fragment already in the container, so
        // adding another one would stack a duplicate.
        if (savedInstanceState != null) return

        val fragment = AddParentFragment()
        supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
    }

    override fun navigateToOtp(regRequest: RegistrationRequest) {
        // The number is already linked to another account: offer to reuse it or pick another one
        MaterialDialog(this).show {
            title(text = "${regRequest.user.primaryContactNumber}?")
            message(text = "The phone number which you have provided is already linked with some other account.")
            positiveButton(text = "Use this") {
                // A new presenter bound to this activity does the login check, so its callbacks
                // come back to the same view methods.
                val presenter: OtpPresenterContract = RegistrationPresenter(this@AddParentActivity)
                presenter.validateLogin(regRequest, regRequest.user.institutionUserName)
                it.dismiss()
            }
            negativeButton(text = "Change number") {
                it.dismiss()
            }
        }
    }

    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) {
            ViewUtils2.show(commonProgress)
        } else {
            ViewUtils2.hide(commonProgress)
        }
    }

    override fun showMessage(message: Int) {
        // Messages are string resource ids, and the progress view only anchors the snackbar.
        ViewUtils2.showSnackbar(commonProgress, message)
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getPresenter(): Presenter = RegistrationPresenter(this)

    override fun getMenuRes(): Int = 0

    override fun onParentAdded(user: User) {
        // Each call builds its own presenter instead of using the one from getPresenter.
        val license = License("ELSA", 426)
        val authToken = User.Institute.Name("")
        val request = RegistrationRequest(authToken, license, user)
        val presenter = RegistrationPresenter(this)
        presenter.validateRegistration(request)
    }

    override fun onParentCreated() {
        Toast.makeText(this, "New parent added", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun showUserCreated(user: User, status: Int) {}
}
