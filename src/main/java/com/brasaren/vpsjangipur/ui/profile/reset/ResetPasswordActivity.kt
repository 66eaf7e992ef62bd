/*
 * Lets the user set a new password by typing it twice. submitNewPassword checks both fields and
 * asks the view model to update the password for the stored student id. The observer registered on
 * profileImageResult then closes the screen when a response body arrives. isProcessing and
 * showMessage override ProgressActivity to toggle the loading view and show toasts.
 */
package com.brasaren.vpsjangipur.ui.profile.reset

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brasaren.vpsjangipur.R
import app.auth.Password
import app.base.ProgressActivity
import app.profileimage.ProfileImageViewModel
import app.account.ProfilePrefs
import app.util.ViewUtils2
import app.util.textValue
import app.util.hide
import app.util.isEmpty
import app.util.show
import kotlinx.android.synthetic.main.activity_set_password.*
import okhttp3.ResponseBody

class ResetPasswordActivity : ProgressActivity<ProfileImageViewModel>() {

    override fun getLayout(): Int = R.layout.activity_set_password

    override fun getMenuRes(): Int = 0

    override fun isProcessing(isBusy: Boolean) {
        if (isBusy) {
            resetPasswordLoading.show()
        } else {
            resetPasswordLoading.hide()
        }
    }

    override fun showMessage(messageResID: Int) {
        Toast.makeText(this, messageResID, Toast.LENGTH_SHORT).show()
    }

    override fun initView(savedInstanceState: Bundle?) {

        // setup change password, by observing api responses

        // get view model of class
        viewModel = ViewModelProviders.of(this).get(ProfileImageViewModel::class.java)

        // observe live data
        viewModel.profileImageResult.run {
            // Removing before observing keeps passwordObserver registered only once, even if
            // initView runs again on the same view model.
            removeObserver(passwordObserver)
            observe(this@ResetPasswordActivity, passwordObserver)
        }

        // This button only closes the screen and saves nothing.
        fabContinue.setOnClickListener {
            // close this screen
            finish()
        }

        btnReset.setOnClickListener { submitNewPassword() }
    }

    private val passwordObserver = Observer<ResponseBody> {
        onPasswordUpdated(it)
    }

    /**
     * Any emitted value, even a null body, is treated as success. The body is only logged, then a
     * fixed toast shows and the screen finishes.
     */
    private fun onPasswordUpdated(response: ResponseBody?) {
                Log.e("PasswordResponse",""+response)
                Toast.makeText(this, "Password Updated Successfully", Toast.LENGTH_SHORT).show()
                finish()
    }

    private fun submitNewPassword() {
        // The password is built before validation but is only sent if every check passes.
        val password = Password(txtNewPassword.textValue())

        // Checks stop at the first failure, in this order: empty new password, empty confirmation,
        // then a mismatch. Both empty checks use the same message, and the mismatch error is shown
        // on the new-password field.
        if (txtNewPassword.isEmpty(R.string.err_confirm_password_empty)) {
            return
        } else if (txtConfirmPassword.isEmpty(R.string.err_confirm_password_empty)) {
            return
        } else if (txtNewPassword.textValue() != txtConfirmPassword.textValue()) {
            ViewUtils2.showError(txtNewPassword, R.string.err_password_mismatch)
            return
        }

        // update password
        viewModel.updatePassword(ProfilePrefs.getStudentId(this).toString(), password)
    }
}
