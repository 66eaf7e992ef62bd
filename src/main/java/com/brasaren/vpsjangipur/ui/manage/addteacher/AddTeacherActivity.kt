/*
 * Collects a teacher's first name, last name and mobile number, checks them, and asks
 * RegisterViewModel for a one-time password. initView gets the view model, registers otpObserver
 * on otpResult and wires the buttons, and the register button runs submitForm. submitForm shows
 * the progress overlay and calls requestOtp only when every check passes. otpObserver later hides
 * the overlay and then either closes the screen, when the response carries an OTP, or shows a
 * failure toast.
 */
package com.brasaren.vpsjangipur.ui.manage.addteacher

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.base.ProgressActivity
import app.institution.dto.NewOneTimePassword
import app.institution.dto.OneTimePassword
import app.register.flow.RegisterViewModel
import app.student.response.StudentInfo
import app.util.hide
import app.util.isEmpty
import app.util.isNetworkAvailable
import app.util.show
import app.util.textValue
import com.brasaren.vpsjangipur.R
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

class AddTeacherActivity : ProgressActivity<RegisterViewModel>() {

    private val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    private val viewStates = HashMap<String, StudentInfo>()

    override fun getLayout(): Int = R.layout.activity_addstudent
    override fun getMenuRes(): Int = 0

    /**
     * A listener with no action, so the select-student label has a click listener that does
     * nothing.
     */
    private object EmptyClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
        }
    }

    override fun initView(state: Bundle?) {
        val vm = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
        viewModel = vm
        vm.otpResult.apply {
            // Removing first means the observer is attached at most once and is bound to this
            // activity when initView runs again.
            removeObserver(otpObserver)
            observe(this@AddTeacherActivity, otpObserver)
        }
        findViewById<TextView>(R.id.txt_select_student).setOnClickListener(EmptyClickListener)

        findViewById<ImageButton>(R.id.closeRegister).setOnClickListener { onBackPressed() }
        // Both role branches call submitForm the same way, so the "A1" role check does not change
        // what a click does.
        findViewById<Button>(R.id.btnRegister).setOnClickListener {
            if(ProfilePrefs.getUserRole(context = this@AddTeacherActivity ).equals("A1")) {
                submitForm(this@AddTeacherActivity)
            }else {
                submitForm(this@AddTeacherActivity)
            }
        }
    }

    private val otpObserver = object : Observer<NewOneTimePassword.Response> {
        override fun onChanged(response: NewOneTimePassword.Response?) {
            isProcessing(false)
            // The OTP is read from the first entry of responseList only, and a null response,
            // list, InstitutionUserOtp or otp leads to the toast.
            val otp = response?.responseList?.get(0)?.InstitutionUserOtp?.otp
            if (otp != null) {
                finish()
            } else
                Toast.makeText(
                    this@AddTeacherActivity,
                    "Unable to generate one time password, please try later...",
                    Toast.LENGTH_SHORT
                ).show()
        }
    }

    /**
     * This switches the registerProgress overlay, which submitForm turns on before the request and
     * otpObserver turns off on any response.
     */
    override fun isProcessing(processing: Boolean) {
        if (processing)
            findViewById<FrameLayout>(R.id.registerProgress).show()
        else
            findViewById<FrameLayout>(R.id.registerProgress).hide()
    }

    override fun showMessage(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun submitForm(activity: AddTeacherActivity) {
        // The form stops at the first empty name field, and each name check passes its own error
        // string resource to isEmpty.
        if (findViewById<EditText>(R.id.txt_user_first_name).isEmpty(R.string.err_no_first_name)) return

        if (findViewById<EditText>(R.id.txt_user_last_name).isEmpty(R.string.err_no_last_name)) return


        // Both values start unset, so any path that skips or fails parsing leaves isValid false.
        var phoneNumber: Phonenumber.PhoneNumber? = null
        var isValid = false
        val s = findViewById<EditText>(R.id.txt_user_mobile).textValue()
        if (s.isNotEmpty()) {
            // Numbers without a country code are read as Indian ("IN"); input the parser cannot
            // read counts as invalid.
            isValid = try {
                phoneNumber = activity.phoneUtil.parse(findViewById<EditText>(R.id.txt_user_mobile).textValue(), "IN")
                // Parsing can succeed for input that is still not a dialable number, such as too
                // few digits, so isValidNumber makes the final decision.
                activity.phoneUtil.isValidNumber(phoneNumber)
            } catch (e: NumberParseException) {
                false
            }
            if(isValid.not()) {
                Toast.makeText(activity, R.string.err_invalid_mobile, Toast.LENGTH_SHORT).show()
            }
        } else {
            // An empty mobile field gets the same invalid-mobile toast as input that fails
            // parsing.
            Toast.makeText(activity, R.string.err_invalid_mobile, Toast.LENGTH_SHORT).show()
        }

        // Only a parsed and valid number gets past this point, and the network check comes after
        // validation so a bad form never reaches it.
        if (isValid) {
            if (activity.isNetworkAvailable()) {
                // The mobile text is sent as typed, not as the parsed phoneNumber, together with
                // the fixed "TA", empty string and 0 values and the institution id from
                // ProfilePrefs.
                val oneTimePassword = OneTimePassword(
                    activity.findViewById<EditText>(R.id.txt_user_first_name).textValue(),
                    activity.findViewById<EditText>(R.id.txt_user_last_name).textValue(),
                    activity.findViewById<EditText>(R.id.txt_user_mobile).textValue(),
                    "TA",
                    "",
                    ProfilePrefs.getInstitutionId(activity),
                    0
                )

                // The overlay stays visible until otpObserver receives a response, since nothing
                // else in this class hides it.
                isProcessing(true)
                viewModel.requestOtp(oneTimePassword)
            } else {
                Toast.makeText(activity, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
