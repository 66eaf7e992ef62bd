/*
 * Drives sign-up as a chain of fragments in one container: the user picks a role, fills the
 * registration form, then verifies the mobile number by one-time password, each step replacing the
 * last and going on the back stack. The form and OTP fragments call back into the activity, which
 * checks connectivity before starting register service calls through the view model's schedulers
 * and disposables. Results arrive through two LiveData streams: registerState picks between the
 * duplicate-number dialog and the OTP screen, and registeredUser saves the account into
 * preferences and requests a Firebase instance ID. A Google credentials client supplies a
 * phone-number hint picker, whose result is parsed and written into the form's mobile field.
 */
package com.brasaren.vpsjangipur.ui.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.ProgressActivity
import app.account.ProfilePrefs
import app.account.SessionPrefs
import app.auth.Institute
import app.register.flow.AddressDialogFragment
import app.register.flow.ClearFormAndLoginAction
import app.register.flow.ClearMobileAction
import app.register.flow.DialSupportAction
import app.register.flow.OtpData
import app.register.flow.OtpErrorConsumer
import app.register.flow.OtpRequestConsumer
import app.register.flow.OtpResponseConsumer
import app.register.flow.RegisterFragment
import app.register.flow.RegisterViewModel
import app.register.flow.RegistrationRequest
import app.register.flow.TokenRegistrationListener
import app.register.flow.User
import app.register.flow.UserTypeFragment
import app.register.flow.VerificationErrorConsumer
import app.institution.dto.MobileOtpVerificationFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.iid.FirebaseInstanceId
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import app.util.addTo
import app.util.applySchedulers
import app.util.hide
import app.util.isNetworkAvailable
import app.util.textValue
import app.util.show
import timber.log.Timber

class RegisterActivity : ProgressActivity<RegisterViewModel>(),
        UserTypeFragment.RoleSelectedListener,
        RegisterFragment.OnRegisterListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        MobileOtpVerificationFragment.Callback,
        AddressDialogFragment.AddressCallback {

    /**
     * Set in onRoleSelected and stays null until a role has been picked.
     */
    var selectedRole: Institute.Role? = null
    /**
     * Built on first use in onMobileFocused; enableAutoManage ties the client's connect and
     * disconnect to this activity's lifecycle and sends unresolved connection failures to
     * onConnectionFailed.
     */
    private val mGoogleApiClient: GoogleApiClient by lazy {
        GoogleApiClient
                .Builder(application)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build()
    }

    override fun getLayout(): Int {
        return R.layout.common_container
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {

        // The view model is scoped to the activity, so the same instance survives configuration
        // changes while the observers below are attached again on each creation.
        viewModel = ViewModelProviders.of(this)[RegisterViewModel::class.java]

        // Both observers are bound to this activity's lifecycle, so emissions arrive only while it
        // is at least started and stop once it is destroyed.
        viewModel.registerState.observe(this, stateObserver)
        viewModel.registeredUser.observe(this, loginObserver)

        // On recreation the fragment manager restores the current fragment and back stack, so the
        // role picker is added only the first time.
        if (savedInstanceState == null) {
            val fragment = UserTypeFragment()
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        }

    }

    /**
     * A number flagged as registered opens the duplicate dialog; any other state opens the OTP
     * screen with the request and the existing-OTP flag.
     */
    private val stateObserver = Observer<OtpData>{
        if (it.isRegisteredNumber) showDuplicateNumberDialog(this, it.request) else showRegisterFragment(this, it.request, it.hasExistingOTP)
    }
    /**
     * The pair's second value is the id stored as studentId in the profile prefs.
     */
    private val loginObserver = Observer<Pair<User, Int>> {
        saveProfileAndNotify(this, it.first, it.second)
    }

    /**
     * The connection callbacks only log; nothing in this activity waits on the client's connection
     * state.
     */
    override fun onConnected(p0: Bundle?) {
        Timber.d("Google client connected")
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        Timber.d("Google client connection failed")
    }

    override fun onConnectionSuspended(p0: Int) {
        Timber.d("Google client connection suspended")
    }

    override fun onRoleSelected(role: Institute.Role) {
        selectedRole = role
        // The role travels as its enum name string under the bundle key, so the receiving fragment
        // must map it back by name.
        val fragment = RegisterFragment().apply {
            arguments = bundleOf(
                    "com.brasaren.vpsjangipur:BUNDLE_SELECTED_ROLE" to
                            role.name
            )
        }
        // Replacing and adding to the back stack means Back returns from the form to the role
        // picker.
        with(supportFragmentManager.beginTransaction()) {
            replace(R.id.container, fragment)
            addToBackStack(null)
            commit()
        }
    }

    /**
     * Asks for phone-number hints with a cancel button and no add-account button; the chosen
     * number comes back to onActivityResult under request code 1001.
     */
    override fun onMobileFocused() {
        val hintRequest = HintRequest.Builder()
                .setHintPickerConfig(CredentialPickerConfig.Builder()
                        .setShowAddAccountButton(false)
                        .setShowCancelButton(true)
                        .build())
                .setPhoneNumberIdentifierSupported(true)
                .build()

        val intent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, hintRequest)
        startIntentSenderForResult(intent.intentSender,
                1001, null, 0, 0, 0, null)
    }

    override fun onAddressSaved(detailsAddress: String, address: String, city: String, state: String, pincode: String) {
        // The address is applied only if the registration form is still the fragment in the
        // container; otherwise it is dropped.
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is RegisterFragment) {
            with(fragment) {
                // Location updates are removed before the form's address fields are overwritten
                // with the dialog values.
                fusedLocationClient.removeLocationUpdates(locationCallback)
                // The dialog's address maps to area and detailsAddress to street; the text field
                // below is built from these in the order street, area, city, state, pincode.
                this.area = address
                this.street = detailsAddress
                this.city = city
                this.state = state
                this.fullAddress = ""
                this.pincode = pincode
                // The country name is appended only for the "+91" region
                if (ProfilePrefs.getCountryCode(activity!!) == "+91") {
                    view!!.findViewById<EditText>(R.id.txt_address).setText("$detailsAddress,$address,$city,$state,$pincode,India")
                } else {
                    // Parts are joined by commas with no spaces, so street S, area A, city C,
                    // state T and pincode P give "S,A,C,T,P".
                    view!!.findViewById<EditText>(R.id.txt_address).setText("$detailsAddress,$address,$city,$state,$pincode")
                }
            }
        }
    }

    override fun onRegisterSubmit(user: RegistrationRequest, hasExistingOtp: Boolean) {
        // Offline, nothing is sent and only a toast is shown.
        if (isNetworkAvailable()) {
            // Loading is raised before the request; nothing in this activity lowers it again, so
            // that is left to the consumers.
            viewModel.setLoading(true)
            // Validates the form's primary contact number; success goes to OtpRequestConsumer with
            // the view model, the existing-OTP flag and the request, failures to
            // VerificationErrorConsumer, and the subscription joins the view model's disposables.
            viewModel.registerService.validateMobileNumber(user.user.primaryContactNumber)
                    .applySchedulers(viewModel.schedulerProvider)
                    .subscribe(
                            OtpRequestConsumer(viewModel, hasExistingOtp, user),
                            VerificationErrorConsumer(viewModel))
                    .addTo(viewModel.disposables)

        } else {
            Toast.makeText(
                    this,
                    "Please check your internet connection",
                    Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun showMessage(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * While the OTP fragment fills the container the shared progress bar is neither shown nor
     * hidden.
     */
    override fun isProcessing(processing: Boolean) {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is MobileOtpVerificationFragment) return

        if (processing) {
            findViewById<View>(R.id.progressBar).show()
        } else {
            findViewById<View>(R.id.progressBar).hide()
        }
    }

    override fun onOtpVerified(
            request: RegistrationRequest,
            generatedOtp: Int
    ) {
        // The generated OTP is passed to registerUser as its decimal string, so 4821 becomes
        // "4821".
        if (isNetworkAvailable()) {
            viewModel.registerUser(request, generatedOtp.toString())
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.err_no_internet),
                    Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onOtpSubmitted(
            enteredOneTimePassword: String,
            request: RegistrationRequest
    ) {
        // Sends the typed code together with the request's number for validation; success and
        // failure go to the response and error consumers, and offline only a toast appears.
        if (isNetworkAvailable()) {

            viewModel.setLoading(true)

            viewModel.registerService.validateOneTimePassword(
                            enteredOneTimePassword,
                            request.user.primaryContactNumber
                    ).applySchedulers(viewModel.schedulerProvider)
                    .subscribe(
                            OtpResponseConsumer(
                                    viewModel,
                                    enteredOneTimePassword,
                                    request
                            ),
                            OtpErrorConsumer(
                                    viewModel
                            )
                    ).addTo(viewModel.disposables)
        } else {
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResendRequested(request: RegistrationRequest) {
        if (isNetworkAvailable()) {
            // Resend goes through the same registerUser call as onOtpVerified, with the same
            // request.
            viewModel.registerUser(request, "")
        } else {
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only hint-picker results with RESULT_OK are handled; a cancelled picker or any other
        // request code leaves the form unchanged.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val credential = data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
            // The number is written only if the registration form is still the fragment in the
            // container.
            val fragment = supportFragmentManager.findFragmentById(R.id.container)

            if (fragment is RegisterFragment) {
                // A pick that cannot be parsed is logged and the method returns without touching
                // the mobile field.
                val phone = try {
                    PhoneNumberUtil.getInstance().parse(
                            credential?.id ?: "", ""
                    )
                } catch (e: NumberParseException) {
                    Timber.d(e, "Picked number could not be parsed")
                    return
                }
                // Only the national part is kept, so a pick with country code 91 and national
                // number 9876543210 fills "9876543210"; the cursor then moves to the end of the
                // text.
                fragment.txtUserMobile.setText(phone.nationalNumber.toString())
                fragment.txtUserMobile.setSelection(fragment.txtUserMobile.textValue().length)
            }
        }
    }

    private fun showRegisterFragment(
            activity: RegisterActivity,
            request: RegistrationRequest,
            hasExistingOtp: Boolean
    ) {
        // Despite the name, this opens the OTP verification screen, passing the request, the
        // existing-OTP flag and has_register set to false in its arguments.
        val fragment = MobileOtpVerificationFragment().apply {
            arguments = bundleOf(
                    "register_request" to request,
                    "has_existing_otp" to hasExistingOtp,
                    "has_register" to false
            )
        }
        // Added to the back stack so Back returns from the OTP screen to the form.
        with(activity.supportFragmentManager.beginTransaction()) {
            replace(R.id.container, fragment)
            addToBackStack(null)
            commit()
        }
    }

    private fun saveProfileAndNotify(
            activity: RegisterActivity,
            profile: User,
            id: Int
    ) {
        // Credentials go to the session prefs and the profile fields to the profile prefs, with
        // the id from the observed pair saved as studentId.
        val session = SessionPrefs(activity)
        val profilePrefs = ProfilePrefs(activity)
        session.saveCredentials(
                profile.institutionUserName,
                profile.institutionUserPassword
        )
        with(profilePrefs) {
            studentId = id
            username = profile.institutionUserName
            email = profile.emailId
            firstName = profile.firstName
            lastName = profile.lastName
            primaryContactNumber = profile.primaryContactNumber
            userRole = profile.institutionUserRole
        }
        Toast.makeText(activity, R.string.msg_login_success, Toast.LENGTH_LONG).show()
        // The instance-ID request is asynchronous: TokenRegistrationListener receives the activity
        // and profile and runs only when the task completes, after the success toast has already
        // been shown.
        val instanceIdTask = FirebaseInstanceId.getInstance().instanceId
        val listener =
                TokenRegistrationListener(activity, profile)
        instanceIdTask.addOnCompleteListener(listener)
    }

    private fun showDuplicateNumberDialog(
            activity: RegisterActivity,
            user: RegistrationRequest
    ) {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        // The title is the entered number followed by a question mark; each button action gets the
        // activity and whichever fragment was in the container when the dialog opened.
        MaterialDialog(activity).show {
            title(null, "${user.user.primaryContactNumber}?")
            message(R.string.msg_duplicate_number)
            positiveButton(R.string.call_now, click = DialSupportAction(activity, fragment))
            negativeButton(R.string.change_number, click = ClearMobileAction(activity, fragment))
            neutralButton(R.string.login_instead, click = ClearFormAndLoginAction(activity, fragment))
        }
    }

}
