/*
 * Validates a form of first name, last name and mobile number, then requests a one-time password
 * that registers the person as a student of the institution stored in ProfilePrefs. initView
 * attaches the observer to the view model's otpResult and wires the close and register buttons.
 * registerStudent checks the fields, shows progress and calls generateRegisterOtp. The observer
 * then hides progress and either finishes the screen or shows a toast.
 */
package com.brasaren.vpsjangipur.ui.manage.addstudent

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.register.flow.RegisterViewModel
import app.institution.dto.NewOneTimePassword
import app.institution.dto.OneTimePassword
import app.base.ProgressActivity
import com.brasaren.vpsjangipur.R
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import app.util.hide
import app.util.isEmpty
import app.util.isNetworkAvailable
import app.util.show
import app.util.textValue

class ManuallyAddStudentActivity : ProgressActivity<RegisterViewModel>() {

    override fun getLayout() = R.layout.activity_addstudent

    override fun getMenuRes(): Int = 0

    override fun initView(bundle: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
        // Removing first keeps this observer registered once, so each result is handled a single
        // time.
        viewModel.otpResult.removeObserver(observer)
        viewModel.otpResult.observe(this, observer)

        findViewById<ImageButton>(R.id.closeRegister).setOnClickListener { onBackPressed() }

        findViewById<Button>(R.id.btnRegister).setOnClickListener {
            registerStudent()
        }

    }

    private val observer = Observer<NewOneTimePassword.Response> {
        isProcessing(false)
        // Only an otp in the first response entry counts as success; anything else, including a
        // null response, shows the error toast.
        if (it?.responseList?.get(0)?.InstitutionUserOtp?.otp != null) {
            finish()
        } else Toast.makeText(
            this,
            "Unable to generate one time password, please try later...",
            Toast.LENGTH_SHORT
        ).show()
    }


    override fun isProcessing(processing: Boolean) {

        if (processing) {
            findViewById<FrameLayout>(R.id.registerProgress).show()
        } else {
            findViewById<FrameLayout>(R.id.registerProgress).hide()
        }
    }

    override fun showMessage(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }


    private val phoneUtil = PhoneNumberUtil.getInstance()

    /**
     * The checks form an else-if chain, so only the first failing field is reported, in the order
     * first name, last name, mobile.
     */
    private fun ManuallyAddStudentActivity.registerStudent() {

        var isValid = true

        if (this.findViewById<EditText>(R.id.txt_user_first_name).isEmpty(R.string.err_no_first_name)) {
            isValid = false
        } else if (this.findViewById<EditText>(R.id.txt_user_last_name)
                .isEmpty(R.string.err_no_last_name)
        ) {
            isValid = false
        } else if (this.findViewById<EditText>(R.id.txt_user_mobile).textValue().isNotEmpty()) {
            // the mobile number is checked as an Indian number
            val phoneNumber = try {
                // Parsing with region "IN" lets a number typed without a country code, such as
                // "9876543210", be read as an Indian number. A parse failure becomes null and is
                // treated as invalid.
                phoneUtil.parse(
                    this.findViewById<EditText>(R.id.txt_user_mobile).textValue(),
                    "IN"
                )
            } catch (e: NumberParseException) {
                null
            }
            val validMobile = phoneNumber != null && phoneUtil.isValidNumber(phoneNumber)
            if (!validMobile) {
                isValid = false
                Toast.makeText(
                    this@registerStudent,
                    R.string.err_invalid_mobile,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            isValid = false
            Toast.makeText(this@registerStudent, R.string.err_invalid_mobile, Toast.LENGTH_SHORT)
                .show()
        }

        if (isValid) {
            if (isNetworkAvailable(this@registerStudent)) {
                isProcessing(true)
                // The mobile number is sent as typed, not in the parsed form used for validation.
                val otpGeneration = OneTimePassword(
                    this@registerStudent.findViewById<EditText>(R.id.txt_user_first_name).textValue(),
                    this@registerStudent.findViewById<EditText>(R.id.txt_user_last_name).textValue(),
                    this@registerStudent.findViewById<EditText>(R.id.txt_user_mobile).textValue(),
                    "S1",
                    "",
                    ProfilePrefs.getInstitutionId(this@registerStudent), 0
                )
                this@registerStudent.viewModel.generateRegisterOtp(otpGeneration)
            } else {
                Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
