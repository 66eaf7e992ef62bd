/*
 * Adds another student number after OTP entry, starting when OtpVerifyFragment reports the entered
 * OtpRequest, which is sent to RegisterViewModel. A success on verificationResult turns each
 * returned entry into a Request built from stored profile values and submits it with addStudent. A
 * success on otpCheckResult then fetches the subscription for the stored student id and the saved
 * phoneNumber. Any emission on subscriptionResult closes the activity. The java.time calls make
 * initView and the first observer require API level 26.
 */
package com.brasaren.vpsjangipur.ui.register.otp

import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.base.ProgressActivity
import app.institution.dto.ApiResponse
import app.institution.dto.OtpRequest
import app.institution.dto.OtpResponse
import app.institution.dto.OtpVerifyFragment
import app.institution.dto.Request
import app.register.flow.RegisterViewModel
import app.util.hide
import app.util.isNetworkAvailable
import app.util.show
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_container.*
import okhttp3.ResponseBody
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class AddNewStudentNumberValidate : ProgressActivity<RegisterViewModel>(), OtpVerifyFragment.OnOtpVerifiedListener {
    override fun getLayout() = R.layout.common_container
    override fun getMenuRes() = 0

    override fun isProcessing(processing: Boolean) {
        if (processing) progressBar.show() else progressBar.hide()
    }


    override fun showMessage(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun initView(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
        viewModel.verificationResult.observe(this, registerResponseObserver)
        viewModel.otpCheckResult.observe(this, verifyResponseObserver)
        viewModel.subscriptionResult.observe(this, finishObserver)

        // Runs only on a fresh start; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            val fragment = OtpVerifyFragment()
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, fragment)
                    .commit()
        }
    }


    /**
     * Keeps the request's otp field so the later fetchSubscription call can use it.
     */
    override fun onOtpVerified(verfynumberOtp: OtpRequest) {
        viewModel.verifyOtp(verfynumberOtp)
        phoneNumber = verfynumberOtp.otp
    }

    /**
     * On success, attributes and responseList must be non-null or this observer throws. The date
     * is formatted once in year-month-day form and used for both date fields of every Request. The
     * connection is checked for each entry, so an entry made while offline gets a toast and is
     * skipped without stopping the loop.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private val registerResponseObserver = Observer<OtpResponse> {
        if(it.attributes!!.status == "success"){
            isProcessing(false)

            val date: String = LocalDateTime.now().format(DateTimeFormatter.ISO_DATE)
            for(i in it.responseList!!){
                val nStudent = Request(
                    ProfilePrefs.getUserBoard(applicationContext),
                    date,
                    date,
                    ProfilePrefs.getClassName(applicationContext),
                    "ABC",
                    "",
                    i.institutionUserOtp.institutionUserId,
                    "ELSA",
                    ProfilePrefs.getStudentId(applicationContext).toString(),
                    ProfilePrefs.getStudentId(applicationContext).toString(),
                    "",
                    ProfilePrefs.getUserRole(applicationContext),
                    "",
                    "1",
                    "A",
                    ProfilePrefs.getFirstName(applicationContext),
                    "",
                    "",
                    "",
                    "",
                    ""
                )
                if(isNetworkAvailable()){
                    viewModel.addStudent(nStudent)
                }else{
                    Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
                }
            }
        }else{
            isProcessing(false)
        }
    }

    /**
     * Stays empty until onOtpVerified runs; it is the second argument of fetchSubscription.
     */
    private var phoneNumber:String=""
    /**
     * A failure status only shows an error toast and leaves the activity open.
     */
    private val verifyResponseObserver = Observer<ApiResponse> {
        if(it.attributes!!.status == "success"){
            Toast.makeText(this, R.string.success_student_added, Toast.LENGTH_SHORT).show()
            if (isNetworkAvailable())
                viewModel.fetchSubscription(ProfilePrefs.getStudentId(applicationContext).toString(), phoneNumber)
            else
                Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(this, R.string.err_register_response_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The response content is ignored, and any emission ends this screen.
     */
    private val finishObserver = Observer<ResponseBody> {
        finish()
    }

}
