/*
 * Lets the user ask for a forgotten password or a forgotten username. The mode comes from the
 * launching intent and sets the screen title, the input hint, the check the send button runs and
 * the request it sends. The presenter answers through the ForgotView callbacks, which show or hide
 * the progress bar and show a success toast or a failure toast that depends on the mode.
 */
package com.brasaren.vpsjangipur.ui.login.password

import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.login.password.ForgotActivity.ForgotMode.FORGOT_PASSWORD
import com.brasaren.vpsjangipur.ui.login.password.ForgotActivity.ForgotMode.FORGOT_USERNAME
import app.auth.forgot.ForgotPresenterImpl
import app.auth.forgot.ForgotView
import app.base.PresenterActivity
import app.ui.mvp.Presenter
import app.util.isEmpty
import app.util.hide
import app.util.resString
import app.util.show
import app.util.textValue
import kotlinx.android.synthetic.main.activity_forgot.*

class ForgotActivity : PresenterActivity(), ForgotView {
    // Set once in initView before any click, so the title, hint, send action and failure text all
    // follow the same value. It stays FORGOT_USERNAME when the intent carries no action.
    var mode = FORGOT_USERNAME

    enum class ForgotMode(@StringRes val hintResId: Int) {
        FORGOT_PASSWORD(R.string.hint_password),
        FORGOT_USERNAME(R.string.hint_username)
    }

    override fun getPresenter(): Presenter = ForgotPresenterImpl(this)

    override fun getLayout() = R.layout.activity_forgot

    override fun initView(bundle: Bundle?) {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        if (intent.getStringExtra("forgot_user_action") != null) {
            // valueOf needs the extra to match a constant name exactly, for example
            // "FORGOT_PASSWORD"; any other string throws IllegalArgumentException.
            mode = ForgotMode.valueOf(intent.getStringExtra("forgot_user_action"))
        }
        if (mode == FORGOT_PASSWORD) {
            title = "Forgot password"
            // A password reset is requested by username, so the field asks for one. In username
            // mode the same field takes an email instead.
            inputForgot.hint = resString(R.string.hint_username)
        } else {
            title = "Forgot username"
            inputForgot.hint = resString(R.string.hint_email)
        }

        fabSendMail.setOnClickListener {
            when (mode) {
                FORGOT_PASSWORD -> {
                    if (txtForgot.isEmpty(R.string.err_wrong_username))
                        return@setOnClickListener
                    // A presenter is created for this request and given the field's text.
                    ForgotPresenterImpl(this).forgetPassword(txtForgot.textValue())
                }
                FORGOT_USERNAME -> {
                    val email = txtForgot.textValue()
                    // If the field is empty or fails the platform email pattern, the field gets an
                    // error and focus, and no request is sent.
                    if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        txtForgot.error = txtForgot.context.resString(R.string.err_invalid_email)
                        txtForgot.requestFocus()
                        return@setOnClickListener
                    }
                    ForgotPresenterImpl(this).forgetUsername(txtForgot.textValue())
                }
            }
        }
    }

    override fun getMenuRes(): Int =
        0

    override fun isProcessing(processing: Boolean) {
        if (processing) forgotProgressBar.show()
        else forgotProgressBar.hide()
    }

    override fun showMessage(messageId: Int) {

    }

    override fun showSuccess() {
        Toast.makeText(this, R.string.msg_check_mail, Toast.LENGTH_LONG).show()
    }

    override fun showFailure() {
        // The failure text follows the mode, matching what the field asked for.
        if (mode == FORGOT_USERNAME) {
            Toast.makeText(this, "Please enter valid email", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Please enter valid username", Toast.LENGTH_SHORT).show()
        }

    }
}
