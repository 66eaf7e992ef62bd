/*
 * Collects a guardian's first name, last name and mobile number, and asks the view model for a
 * one-time password tied to a student. The screen closes once a response carries an OTP. For role
 * "S1" the student comes from the stored profile. For role "TA" it comes from a dialog filled with
 * the institution's students, which the view model loads. initView attaches the otpResult and
 * institutes observers. The register button is disabled while a request is running and is enabled
 * again when no OTP comes back.
 */
package com.brasaren.vpsjangipur.ui.manage.addparent

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.ProgressActivity
import app.institution.dto.NewOneTimePassword
import app.institution.dto.OneTimePassword
import app.register.flow.RegisterViewModel
import app.account.ProfilePrefs
import app.student.response.StudentInfo
import app.util.isEmpty
import app.util.hide
import app.util.isNetworkAvailable
import app.util.show
import app.util.textValue
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.vpsjangipur.R
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.android.synthetic.main.activity_addstudent.*

class AddGuardianActivity : ProgressActivity<RegisterViewModel>() {

    // Shared instance used to parse and validate the mobile number against region "IN".
    private val phoneUtil = PhoneNumberUtil.getInstance()
    // Keyed by the strings the selection dialog lists. The whole map is replaced on each
    // institutes emission.
    private val students: HashMap<String, StudentInfo> = hashMapOf()
    private val studentsObserver = Observer<Map<String, StudentInfo>?> {
        students.clear()
        // The !! throws if institutes emits null.
        students.putAll(it!!)
    }

    // Empty until a student is chosen in the dialog. The TA register path will not proceed while
    // it is empty.
    private var selectedStudentId: String = ""

    override fun getLayout() = R.layout.activity_addstudent

    override fun getMenuRes(): Int = 0

    override fun initView(bundle: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
        // Removing first leaves only one registration of each observer if initView runs again.
        viewModel.otpResult.removeObserver(registerResultObserver)
        viewModel.otpResult.observe(this, registerResultObserver)
        viewModel.institutes.removeObserver(studentsObserver)
        viewModel.institutes.observe(this, studentsObserver)
        // Only role "TA" picks a student by hand. The list is fetched once here. With no network
        // it is never fetched, so the picker keeps showing the waiting toast.
        if (ProfilePrefs.getUserRole(this) == "TA") {
            txt_select_student.show()
            if (isNetworkAvailable()) {
                viewModel.getInstituteStudents(ProfilePrefs.getInstitutionId(this).toString())
            } else {
                Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }
        } else {
            txt_select_student.hide()
        }
        txt_select_student.setOnClickListener {
            if (students.isEmpty()) {
                Toast.makeText(this, "Fetching students, please wait...", Toast.LENGTH_SHORT).show()
            } else {
                MaterialDialog(this).show {
                    title(R.string.dialog_title_select_student)
                    setCanceledOnTouchOutside(false)
                    // With waitForPositiveButton set, the selection callback runs only after the
                    // Choose button is pressed.
                    listItemsSingleChoice(
                        items = mutableListOf<String>().apply { addAll(students.keys) },
                        waitForPositiveButton = true,
                        selection = { dialog, index, text ->
                            this@AddGuardianActivity.txt_select_student.text = text
                            students.values.forEach {
                                // Every student is scanned. If several share the chosen name, the
                                // last one in the map's iteration order sets the id.
                                if (it.studentName == text) {
                                    selectedStudentId = it.studentId!!
                                }
                            }
                        }
                    )
                    positiveButton(R.string.choose)
                }

            }
        }
        closeRegister.setOnClickListener { onBackPressed() }
        // TA users must pick a student first; other roles go straight to validation.
        btnRegister.setOnClickListener {
            if (ProfilePrefs.getUserRole(this) == "TA") {
                if (selectedStudentId.isNotEmpty())
                    this.attemptRegister()
                else
                    Toast.makeText(this, "Please select a student", Toast.LENGTH_SHORT).show()
            } else this.attemptRegister()

        }
    }

    override fun isProcessing(processing: Boolean) {
        if (processing) registerProgress.show()
        else registerProgress.hide()
    }

    override fun showMessage(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    private val registerResultObserver = Observer<NewOneTimePassword.Response> {
        isProcessing(false)
        // Success means the first response item holds an OTP. A null response or a null anywhere
        // in the chain counts as failure.
        val usr = it?.responseList?.get(0)?.InstitutionUserOtp?.otp
        if (usr != null) {
            finish()
        } else {
            Toast.makeText(this, "Unable to generate one time password, please try later...", Toast.LENGTH_SHORT).show()
            // attemptRegister disabled the button before sending, so it is enabled here to allow a
            // retry.
            btnRegister.isEnabled = true
        }
    }

    private fun AddGuardianActivity.attemptRegister() {
        if (txt_user_first_name.isEmpty(R.string.err_no_first_name)) return
        if (txt_user_last_name.isEmpty(R.string.err_no_last_name)) return
        // An empty mobile number, or one that PhoneNumberUtil cannot parse or does not accept as
        // valid for region "IN", shows the invalid-mobile toast and stops the attempt.
        val isMobileValid = if (txt_user_mobile.textValue().isNotEmpty()) {
            val phoneNumber = try {
                phoneUtil.parse(txt_user_mobile.textValue(), "IN")
            } catch (e: NumberParseException) {
                null
            }
            val isValid = phoneNumber != null && phoneUtil.isValidNumber(phoneNumber)
            if (!isValid) {
                Toast.makeText(this, R.string.err_invalid_mobile, Toast.LENGTH_SHORT).show()
            }
            isValid
        } else {
            Toast.makeText(this, R.string.err_invalid_mobile, Toast.LENGTH_SHORT).show()
            false
        }
        if (!isMobileValid) {
            return
        }

        if (!isNetworkAvailable()) {
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            return
        }
        // Disabled before the request to stop duplicate submissions; a refused or failed request
        // turns it back on.
        btnRegister.isEnabled = false

        // Role "S1" takes the student id from the profile. Every other role sends
        // selectedStudentId, which stays empty unless a student was chosen in the dialog.
        if (ProfilePrefs.getUserRole(this) == "S1") {
            // Both branches build the same request except for the last argument, the student id.
            val oneTimePassword = OneTimePassword(
                txt_user_first_name.textValue(),
                txt_user_last_name.textValue(),
                txt_user_mobile.textValue(),
                "G1",
                "",
                ProfilePrefs.getInstitutionId(this),
                0,
                ProfilePrefs.getStudentId(this).toString()
            )
            // The progress bar stays visible until registerResultObserver hides it when a result
            // arrives.
            isProcessing(true)
            viewModel.requestOtp(oneTimePassword)

        } else {
            btnRegister.isEnabled = false
            val oneTimePassword = OneTimePassword(
                txt_user_first_name.textValue(),
                txt_user_last_name.textValue(),
                txt_user_mobile.textValue(),
                "G1",
                "",
                ProfilePrefs.getInstitutionId(this),
                0,
                selectedStudentId
            )
            isProcessing(true)
            viewModel.requestOtp(oneTimePassword)
        }
    }

}
