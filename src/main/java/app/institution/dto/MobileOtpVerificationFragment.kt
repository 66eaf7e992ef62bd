/*
 * Drives the phone-verification step of registration. On first show it asks the Activity-scoped
 * RegisterViewModel for a new OTP. otpObserver receives the reply, stores the expected code and
 * starts a countdown in which timerTask reposts itself every second through timerHandler. The
 * verify button then either checks the typed code against expectedOtp or hands it to the host
 * Activity through Callback. If the reply's otpVerificationStatus (kept in countryFlag) is "N",
 * the button is hidden, the code field is filled automatically and a resend is requested once the
 * countdown ends.
 */
package app.institution.dto

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.register.flow.RegisterViewModel
import app.register.flow.RegistrationRequest
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_otpverification.*
import java.text.DecimalFormat

class MobileOtpVerificationFragment :
        ViewModelFragment<RegisterViewModel>() {
    /**
     * Set in onAttach and cleared in onDetach, so calls made through it are skipped while
     * detached.
     */
    private var callback: Callback? = null

    private lateinit var mRequest: RegistrationRequest
    /**
     * Seconds left in the countdown: 300 normally, 2 on the flag "N" path.
     */
    private var remainingSeconds = 0
    private var hasExistingOtp: Boolean = false
    /**
     * Code read from the generation reply; it is compared only when hasExistingOtp is false.
     */
    private var expectedOtp: Int = 0
    /**
     * Non-null only while a countdown is running, so null means no tick is pending.
     */
    private var timerHandler: Handler? = null
    /**
     * Empty until the first reply arrives, so before that the normal branch applies everywhere.
     */
    private var countryFlag: String = ""

    /**
     * Runs once a second while remainingSeconds is above zero and reposts itself. Its two
     * country-code branches act alike, so only a flag of "N" (in any case) picks the auto-fill
     * path. Example: 126 seconds left drops to 125, giving h=0, m=2, s=5 and the text "2:05".
     */
    private val timerTask = object : Runnable {
        override fun run() {
            if (remainingSeconds > 0) {
                remainingSeconds--

                if(ProfilePrefs.getCountryCode(activity!!) != "+91" && countryFlag.equals("N", true))
                {
                    tv_time.setText("")
                    otp_view.setText("560079")
                }
                else if(ProfilePrefs.getCountryCode(activity!!) == "+91" && countryFlag.equals("N", true))
                {
                    tv_time.setText("")
                    otp_view.setText("560079")
                }
                else {
                    val format = DecimalFormat("00")
                    val h = remainingSeconds / 3600
                    val m = remainingSeconds / 60
                    val s = remainingSeconds % 60

                    val time =
                            if (h == 0)
                                "$m:${format.format(s)}"
                            else
                                "$h:$m:${format.format(s)}"

                    tv_time.text = time
                }
                // The repost goes through timerHandler, so once stopTimer has set it to null, the
                // chain ends after the current tick.
                timerHandler?.postDelayed(this, 1000)
            } else {
                if(ProfilePrefs.getCountryCode(activity!!) != "+91" && countryFlag.equals("N", true)){
                    stopTimer()
                    otp_view.setText("560079")
                    callback?.onResendRequested(mRequest)
                }
                else if(ProfilePrefs.getCountryCode(activity!!) == "+91" && countryFlag.equals("N", true)){
                    stopTimer()
                    otp_view.setText("560079")
                    callback?.onResendRequested(mRequest)
                }
                else {
                    btnVerifyOneTimePassword.isEnabled = true
                    ViewUtils2.showToast(
                            this@MobileOtpVerificationFragment,
                            "Verification timeout!"
                    )
                    stopTimer()
                    onBackPressed()
                }
            }
        }
    }

    /**
     * Handles each OTP generation reply. A null reply or null attributes gives an error toast.
     * Otherwise it assumes responseList has at least one entry, reads the expected code from the
     * first one and restarts the countdown: 2 seconds for flag "N", 300 seconds otherwise.
     */
    private val otpObserver: Observer<NewOneTimePassword.Response> =
            Observer {
                this.isProcessing(false)
                countryFlag = it?.attributes?.otpVerificationStatus ?: ""

                if(ProfilePrefs.getCountryCode(activity!!) != "+91" && countryFlag.equals("N", true)){
                    ViewUtils2.hide(btnVerifyOneTimePassword)
                }
                else if(ProfilePrefs.getCountryCode(activity!!) == "+91" && countryFlag.equals("N", true)){
                    ViewUtils2.hide(btnVerifyOneTimePassword)
                }
                else {
                    ViewUtils2.show(btnVerifyOneTimePassword)
                }
                if (it?.attributes != null) {
                    expectedOtp = it.responseList[0].InstitutionUserOtp.otp
                    // Stopping first removes any pending tick, so a later reply never leaves two
                    // countdowns running.
                    stopTimer()
                    if(ProfilePrefs.getCountryCode(activity!!) != "+91" && countryFlag.equals("N", true))
                    {
                        remainingSeconds = 2
                    }
                    else if(ProfilePrefs.getCountryCode(activity!!) == "+91" && countryFlag.equals("N", true))
                    {
                        remainingSeconds = 2
                    }
                    else {
                        remainingSeconds = 300
                    }
                    timerHandler = Handler()
                    timerHandler?.postDelayed(timerTask, 1000)
                } else
                    ViewUtils2.showToast(
                            this@MobileOtpVerificationFragment,
                            "Unable to generate one time password, please try later..."
                    )
            }

    /**
     * The progress bar shows from the generation request until otpObserver receives the reply.
     */
    override fun isProcessing(processing: Boolean) {
        if(processing)
            ViewUtils2.show(pb_otpVerification)
        else
            ViewUtils2.hide(pb_otpVerification)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val result = mViewModel.otpResult
        // Removing before observing keeps otpObserver registered only once if this runs again.
        result.removeObserver(otpObserver)
        result.observe(this, otpObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host Activity must implement Callback; any other host fails immediately with an
        // exception.
        if (context is Callback)
            callback = context
        else
            throw RuntimeException("$context must implement MobileOTPVerificationFragment.Callback")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            run {
                // Scoped to the Activity, so the ViewModel and its otpResult are shared with other
                // fragments of that Activity.
                mViewModel = ViewModelProviders.of(it).get(
                    RegisterViewModel::class.java
                )
                arguments?.let {
                    run {
                        // The "register_request" argument is required: a missing value throws at
                        // the !!, and missing arguments throw "Invalid parameters".
                        mRequest =
                                it.getParcelable<RegistrationRequest>("register_request")!!
                        // When true, onViewCreated skips generation, and the button passes the
                        // typed code to onOtpSubmitted without comparing it locally.
                        hasExistingOtp = it.getBoolean("has_existing_otp")
                        it.getBoolean("has_register")
                    }
                } ?: throw RuntimeException("Invalid parameters")
            }
        } ?: throw RuntimeException("Invalid activity")
    }

    override fun getLayout(): Int =
        R.layout.fragment_otpverification

    override fun showMessage(resId: Int) {
        // Every message only re-enables the verify button; resId is not displayed.
        btnVerifyOneTimePassword.isEnabled = true
    }

    override fun getMenu(): Int =
        0

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending tick so timerTask does not run after the fragment is destroyed.
        stopTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        verify_mobile.text =
                StringBuilder("Please enter the verification code sent to ")
                        .append(ProfilePrefs.getCountryCode(activity!!))
                        .append('-')
                        .append(mRequest.user.primaryContactNumber)
                        .toString()

        // Without an existing OTP, a new one is requested. The reply reaches otpObserver, which
        // starts the countdown. With no network, only a toast is shown and no timer starts.
        if (!hasExistingOtp) {
            if (ViewUtils2.isNetworkAvailable(context!!)) {
                mRequest.user.run {
                    val otp = OneTimePassword(
                            firstName = firstName,
                            lastName = lastName,
                            phoneNumber = primaryContactNumber,
                            role = institutionUserRole,
                            mailId = emailId,
                            institutionId = 426
                    )
                    isProcessing(true)
                    mViewModel.generateRegisterOtp(otp)
                }
            } else
                ViewUtils2.showToast(this, R.string.err_no_internet)
        }
        // The button is disabled at once and re-enabled only when an entry is rejected, so
        // repeated taps cannot resubmit while the host is working.
        btnVerifyOneTimePassword.setOnClickListener {
            btnVerifyOneTimePassword.isEnabled = false
            if(ProfilePrefs.getCountryCode(activity!!) != "+91" && countryFlag.equals("N", true))
            {
                callback?.onResendRequested(mRequest)
            }
            else if(ProfilePrefs.getCountryCode(activity!!) == "+91" && countryFlag.equals("N", true))
            {
                callback?.onResendRequested(mRequest)
            }
            else {

                // A non-numeric entry makes toInt throw, and the catch turns that into the same
                // invalid-OTP toast. toInt drops leading zeros, so "0123" matches an expectedOtp
                // of 123.
                try {
                    val otpValue = ViewUtils2.getText(otp_view)
                    if (hasExistingOtp) {
                        if (otpValue == "") {
                            ViewUtils2.showToast(this, "Please enter valid OTP")
                            btnVerifyOneTimePassword.isEnabled = true
                        } else
                            callback?.onOtpSubmitted(otpValue, mRequest)
                    } else {
                        if (otpValue.toInt() == expectedOtp)
                            callback?.onOtpVerified(mRequest, otpValue.toInt())
                        else {
                            ViewUtils2.showToast(this, "Please enter valid OTP")
                            btnVerifyOneTimePassword.isEnabled = true
                        }
                    }
                } catch (e: Exception) {
                    ViewUtils2.showToast(this, "Please enter valid OTP")
                    btnVerifyOneTimePassword.isEnabled = true
                }
            }
        }
        this.activity?.let { ViewUtils2.showKeyboard(it, otp_view) }
    }

    /**
     * Nulling timerHandler also stops timerTask from reposting, because it posts through the
     * nullable handler.
     */
    private fun stopTimer() {
        timerHandler?.removeCallbacks(timerTask)
        timerHandler = null
    }

    /**
     * Implemented by the host Activity. onOtpVerified follows a local match, onOtpSubmitted passes
     * the check to the host when hasExistingOtp is set, and onResendRequested serves the flag "N"
     * path.
     */
    interface Callback {
        fun onOtpVerified(request: RegistrationRequest, otp: Int)
        fun onResendRequested(request: RegistrationRequest)
        fun onOtpSubmitted(otp: String, request: RegistrationRequest)
    }
}
