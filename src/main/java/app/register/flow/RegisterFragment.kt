/*
 * Drives a sign-up screen that either registers a new user or, in verify mode, submits only a
 * mobile number for an existing user. Location permission is requested in onStart, and
 * startLocationUpdates checks the device location settings. onResume subscribes locationCallback,
 * which reverse-geocodes a fix into the area, city, state, pincode and fullAddress fields and
 * fills the address box. submitRegistration combines those fields with the form text and the role
 * read in onCreate into a RegistrationRequest, which goes to the host through OnRegisterListener.
 * The button label selects the path, so the verify label also serves as the mode state.
 */
package app.register.flow

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import app.account.ProfilePrefs
import app.auth.Institute
import app.base2.BaseFragment2
import app.util.ViewUtils2
import app.util.WebPageType
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.register.WebRedirectActivity
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.rilixtech.CountryCodePicker
import kotlinx.android.synthetic.main.activity_new_register.*
import permissions.dispatcher.PermissionUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The host context must implement OnRegisterListener and the arguments must carry a role name;
 * onAttach and onCreate throw if either is missing.
 */
class RegisterFragment : BaseFragment2() {

    /**
     * onRegisterSubmit receives the built request and whether the verify path was taken;
     * onMobileFocused fires each time the mobile field gains focus.
     */
    interface OnRegisterListener {
        fun onRegisterSubmit(request: RegistrationRequest, existingUser: Boolean)
        fun onMobileFocused()
    }

    /**
     * Bound in onViewCreated; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var txtUserMobile: EditText
    lateinit var txtUserFirstName: EditText
    lateinit var txtUserLastName: EditText
    private lateinit var btnRegister: Button
    private lateinit var lblExistingOTP:TextView
    private var countryPicker: CountryCodePicker? = null
    private var selectedCountryName: String? = null
    /**
     * Region used to parse the mobile number. It defaults to IN and is overwritten by both the
     * country picker and the geocoded country code, whichever runs last.
     */
    private var countryIso = "IN"
    private val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    private lateinit var mSelectedRole: Institute.Role
    private var listener: OnRegisterListener? = null
    private lateinit var mAddressDialog: AddressDialogFragment

    /**
     * Zero intervals ask for fixes as fast as the provider allows. onCreate raises the priority to
     * high accuracy before onResume first uses this request.
     */
    val mLocationRequest: LocationRequest by lazy {
        LocationRequest().apply {
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            interval = 0
            fastestInterval = 0
        }
    }
    lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Written by locationCallback and read by submitRegistration and the address dialog; they stay
     * empty strings until a geocode succeeds.
     */
    internal var street: String = ""
    internal var area: String = ""
    internal var city: String = ""
    internal var state: String = ""
    internal var pincode: String = ""
    internal var fullAddress: String = ""
    /**
     * Taken from the first location in each result; null when the result has no locations.
     */
    var latitude: Double? = 0.0
    private var longnitude: Double? = 0.0

    /**
     * Parses the mobile text against countryIso with libphonenumber and shows the given error when
     * the text is empty, unparseable or invalid. For example, a valid ten-digit Indian mobile with
     * countryIso IN returns true, while the same digits under a region whose numbering plan
     * rejects them return false and show the error.
     */
    fun validateMobile(@StringRes ifValidationFails: Int): Boolean {
        var valid = false

        if (ViewUtils2.getText(txtUserMobile).isNotEmpty()) {
            valid = try {
                val phoneNumber = phoneUtil.parse(ViewUtils2.getText(txtUserMobile), countryIso)
                phoneUtil.isValidNumber(phoneNumber)
            } catch (e: NumberParseException) {
                false
            }
            if (!valid) {
                ViewUtils2.showError(this, ifValidationFails)
            }
        } else {
            ViewUtils2.showError(this, ifValidationFails)
        }

        return valid
    }

    /**
     * Builds the User from form text and the stored address fields, attaches a detail object for
     * the role and hands the request to the listener. If the host has detached and listener is
     * null, nothing is sent.
     */
    fun submitRegistration(existingUser: Boolean) {
        val user = User().apply {
            firstName = ViewUtils2.getText(txtUserFirstName)
            lastName = ViewUtils2.getText(txtUserLastName)
            primaryContactNumber = ViewUtils2.getText(txtUserMobile)
            institutionUserName = ViewUtils2.getText(txtUserMobile)
            institutionUserPassword = ViewUtils2.getText(txtUserMobile)
            streetAddress=area
            // A geocoded full address takes precedence. Otherwise the parts are joined with
            // commas, and India is appended when the saved dial code is +91. For example, an empty
            // street, area X, city Y, state Z and pincode 123 give ",X,Y,Z,123,India".
            if (fullAddress.trim().isNotEmpty()){
                address =fullAddress
            }else{
                activity.let { act->
                    address = if (ProfilePrefs.getCountryCode(act!!) == "+91") {
                        "$street,$area,${this@RegisterFragment.city},${this@RegisterFragment.state},${this@RegisterFragment.pincode},India"
                    } else {
                        "$street,$area,${this@RegisterFragment.city},${this@RegisterFragment.state},${this@RegisterFragment.pincode}"
                    }
                }
            }

            // The names are qualified because inside apply the bare city, state and pincode
            // resolve to the User properties being set.
            city = this@RegisterFragment.city
            state = this@RegisterFragment.state
            pincode = this@RegisterFragment.pincode

            institutionUserRole = mSelectedRole.id
            // Enrollment is today in local time and the end date one year later, both formatted as
            // yyyy-MM-dd.
            userEnrollDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            val cal = Calendar.getInstance()
            cal.add(Calendar.YEAR, 1)
            userEndDate = ViewUtils2.formatDate(cal, format = "yyyy-MM-dd")
            val now = Date()
            // Joins the UTC date, a literal T, the UTC time and a fixed .000+0000 suffix; a moment
            // at 14:05:09 UTC ends in T14:05:09.000+0000.
            lastUpdateTimestamp =
                SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(now) +
                        "T" + SimpleDateFormat("HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(now) +
                        ".000+0000"

            // Teachers get a detail with blank dial code and ISO fields and parents get a guardian
            // detail set up by ParentRoleSetter. Every other role, admins included, gets a student
            // detail named from the first-name field.
            if (mSelectedRole == Institute.Role.TEACHER) {
                teacherDetail = User.Teacher().apply {
                    countryDialCode=""
                    countryIso2=""
                }
            } else if(mSelectedRole == Institute.Role.PARENT) {
                guardianDetail = User.Guardian().apply(ParentRoleSetter)
            } else {
                studentDetail = User.Institute().apply { sTUDENTNAME = ViewUtils2.getText(txtUserFirstName) }
            }
        }

        // The institute name is blank and the license values are fixed here rather than taken from
        // input.
        val request = RegistrationRequest(
            institute = User.Institute.Name(""),
            license = License("ELSA", 426),
            user = user
        )
        listener?.onRegisterSubmit(request, existingUser)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing fast here lets later listener calls rely on the host until onDetach clears it.
        listener = context as? OnRegisterListener
            ?: throw RuntimeException("$context must implement OnRegisterListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The string must match an Institute.Role constant. A missing value throws
        // RuntimeException and an unknown name makes valueOf throw IllegalArgumentException.
        mSelectedRole = Institute.Role.valueOf(
            arguments?.getString("com.brasaren.vpsjangipur:BUNDLE_SELECTED_ROLE") ?: throw RuntimeException("Invalid role provided")
        )
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)
        // This first access initializes the lazy request, so the high-accuracy priority is already
        // set when onResume subscribes.
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onPause() {
        super.onPause()
        // Stops updates whenever the fragment leaves the foreground; onResume subscribes again.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * Subscribes only when the system location mode is not off. An unreadable setting leaves
     * gpsEnabled false and skips the request, and a missing permission shows a toast instead of
     * crashing.
     */
    override fun onResume() {
        super.onResume()

        // check whether location is turned on
        var gpsEnabled = false
        try {
            val locationMode =
                Settings.Secure.getInt(activity!!.contentResolver, Settings.Secure.LOCATION_MODE)
            gpsEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        if (gpsEnabled) {
            try {
                fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null)
            } catch (e: SecurityException) {
                ViewUtils2.showToast(this, "Permission not available")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Checks location permission on every start. Request code 35 routes the answer to
        // onRequestPermissionsResult.
        if (PermissionUtils.hasSelfPermissions(requireActivity(), *LocationPermissions.LOCATION_PERMISSIONS)) {
            startLocationUpdates()
        } else {
            this.requestPermissions(LocationPermissions.LOCATION_PERMISSIONS, 35)
        }
    }

    /**
     * A grant starts the settings check. A denial shows a toast while the system can still prompt
     * again; otherwise it shows a dialog that opens this app's details page in system settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 35) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startLocationUpdates()
            } else {
                if (PermissionUtils.shouldShowRequestPermissionRationale(this, *LocationPermissions.LOCATION_PERMISSIONS)) {
                    ViewUtils2.showToast(this, "Permission denied")
                } else {
                    // Permission previously denied with Never ask again, display a dialog with a button to start the app settings
                    MaterialDialog(context!!).show {
                        title(text = "Permission denied")
                        message(text = "To fetch the address, we need to access location. Tap Settings->Permission and turn Location on.")
                        positiveButton(text = "Settings") {                             // Open Settings screen
                            val intent = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", requireActivity().packageName, null)
                            )
                            startActivity(intent)
                        }
                        negativeButton(text = "Cancel")
                    }
                }
            }
        }
    }

    /**
     * Reverse-geocodes a fix into up to two addresses. The first supplies the address line and is
     * preferred for state, pincode and city; the second, or the first again when only one comes
     * back, is preferred for area and country code. After a successful parse the callback
     * unsubscribes itself, so only that fix fills the form.
     */
    internal var locationCallback: LocationCallback = object : LocationCallback() {
        @SuppressLint("CheckResult")
        override fun onLocationResult(locationResult: LocationResult?) {
            latitude = locationResult?.locations?.firstOrNull()?.latitude
            longnitude = locationResult?.locations?.firstOrNull()?.longitude
                    val geocoder: Geocoder?
                    val addresses: List<Address>
                    geocoder = Geocoder(activity, Locale.getDefault())

                    // Any failure is logged and leaves the earlier address fields unchanged: a
                    // null coordinate, an empty list or a geocoder error. Because unsubscribing
                    // happens only after parsing, updates keep arriving and a later fix can try
                    // again.
                    try {
                        addresses = geocoder.getFromLocation(
                            latitude!!,
                            longnitude!!, 2
                        ) // up to 2 results; both are read below

                        // On an empty list, addresses[0] throws and control goes to the catch
                        // below.
                        val address = addresses[0].getAddressLine(0)
                        val second = addresses.getOrNull(1) ?: addresses[0]
                        // Area is the second address's subLocality if present, else the first's,
                        // else empty; a first subLocality A with a null second gives A.
                        val area: String =
                            if (second.subLocality != null)
                                second.subLocality
                            else if (addresses[0].subLocality != null && second.subLocality != null)
                                ""
                            else
                                addresses[0].subLocality ?: ""

                        val state: String =
                            if (addresses[0].adminArea != null)
                                addresses[0].adminArea
                            else if (addresses[0].adminArea != null && second.adminArea != null)
                                ""
                            else
                                second.adminArea ?: ""

                        val country = addresses[0].countryName
                        // The second address's code is assigned last, so it wins when both exist,
                        // and mobile validation follows the geocoded country even after a picker
                        // choice.
                        if (addresses[0].countryCode != null)
                            countryIso = addresses[0].countryCode
                        if (second.countryCode != null)
                            countryIso = second.countryCode

                       val pincode: String =
                            if (addresses[0].postalCode != null)
                                addresses[0].postalCode
                            else if (addresses[0].postalCode != null && second.postalCode != null)
                                ""
                            else
                                second.postalCode ?: ""

                        val city: String = if (addresses[0].locality != null)
                            addresses[0].locality
                        else if (addresses[0].locality != null && second.locality != null)
                            ""
                        else
                            second.locality ?: ""

                        // Shows the full line; the separate parts stored below are what
                        // submitRegistration and the address dialog use.
                        txt_address.setText(address)

                        fusedLocationClient.removeLocationUpdates(this)
                        this@RegisterFragment.area = area
                        // Street is cleared because no separate street part is taken from the
                        // geocoder.
                        this@RegisterFragment.street=""
                        this@RegisterFragment.fullAddress=address
                        this@RegisterFragment.city = city
                        this@RegisterFragment.state = state
                        this@RegisterFragment.pincode = pincode
                    } catch (e: Exception) {
                        Log.e("Error", e.message)
                    }
        }
    }

    override fun getMenu(): Int =
        0

    override fun getLayout(): Int =
        R.layout.activity_new_register

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        txtUserFirstName = view.findViewById(R.id.txt_first_name)
        txtUserLastName = view.findViewById(R.id.txt_last_name)
        txtUserMobile = view.findViewById(R.id.txt_mobile_no)

        lblExistingOTP=view.findViewById(R.id.existing_otp_validation)

        btnRegister = view.findViewById(R.id.btnRegister)

        countryPicker = view.findViewById(R.id.ccp)

        // A picked country saves its dial code, which submitRegistration checks against +91, and
        // switches the region used for mobile validation.
        countryPicker?.setOnCountryChangeListener {
            ProfilePrefs.setCountryCode(activity!!, "+" + it.phoneCode)
            countryIso = it.iso.toUpperCase()
            selectedCountryName = it.name
        }

        // Parents and admins start in verify mode. Only the first name and mobile stay visible,
        // and the button shows the verify label that the click handler tests.
        if (mSelectedRole == Institute.Role.PARENT ||mSelectedRole == Institute.Role.ADMIN) {
            ViewUtils2.show(txtUserFirstName)
            ViewUtils2.hide(txtUserLastName)
            ViewUtils2.hide(txt_address)
            ViewUtils2.hide(termOfUse)
            ViewUtils2.hide(lblExistingOTP)
            btnRegister.text = ViewUtils2.getString(this, R.string.action_verify)
        }
        // Stores the picker's initial full number with plus as the country code, so ProfilePrefs
        // holds a value before any country is picked.
        ProfilePrefs.setCountryCode(activity!!,countryPicker?.fullNumberWithPlus!!)

        lblTermsOfUser.setOnClickListener{
            context?.let {ctx->
                ctx.startActivity(WebRedirectActivity.createIntent(ctx, WebPageType.TOU))
            }
        }

        lblPrivacyStatement.setOnClickListener{
            context?.let {ctx->
                ctx.startActivity(WebRedirectActivity.createIntent(ctx, WebPageType.PRIVACY_POLICY))
            }
        }

        txtUserMobile.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                listener?.onMobileFocused()
            }
        }

        // Builds "Already have a OTP? Click here!" with only the appended part coloured. start is
        // the length of the prefix, so the span covers exactly "Click here!".
        val spannableString = SpannableStringBuilder("Already have a OTP? ")
        val colorSpan = ForegroundColorSpan(ViewUtils2.getColor(this, R.color.colorAccent))
        val clickableString = "Click here!"
        val start = spannableString.length
        spannableString.append(clickableString)
        spannableString.setSpan(colorSpan, start, spannableString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        lblExistingOTP.setText(spannableString)

       // Switches to the same verify layout that parents and admins get on creation.
       lblExistingOTP.setOnClickListener{
           ViewUtils2.show(txtUserFirstName)
           ViewUtils2.hide(txtUserLastName)
           ViewUtils2.hide(txt_address)
           ViewUtils2.hide(termOfUse)
           ViewUtils2.hide(lblExistingOTP)
           btnRegister.text = ViewUtils2.getString(this, R.string.action_verify)
       }

        closeRegister.setOnClickListener {
            onBackPressed()
        }

        // Verify mode checks only the mobile and submits as an existing user. Register mode checks
        // first name, last name, mobile, address and the terms box in that order, stopping at the
        // first failure.
        btnRegister.setOnClickListener {
            if (btnRegister.text == ViewUtils2.getString(this, R.string.action_verify)) {
                if (!validateMobile(R.string.err_invalid_mobile)) {
                    return@setOnClickListener
                }
                submitRegistration(true)
            } else {
                // A true result from ViewUtils2.validate means the field failed, so the handler
                // stops.
                if (ViewUtils2.validate(txtUserFirstName, R.string.err_no_first_name)) {
                    return@setOnClickListener
                }

                if (ViewUtils2.validate(txtUserLastName, R.string.err_no_last_name)) {
                    return@setOnClickListener
                }

                if (!validateMobile(R.string.err_invalid_mobile)) {
                    return@setOnClickListener
                }
                if (ViewUtils2.validate(txt_address, R.string.err_no_locality)) {
                    return@setOnClickListener
                }
                if (!chkTermsOfUse.isChecked) {
                    ViewUtils2.showError(this, R.string.msg_accept_tou)
                    return@setOnClickListener
                }
                submitRegistration(false)
            }
        }

        // open the address editor with the current address parts
        txt_address.setOnClickListener{
            // Each tap builds a new dialog seeded with the current area, city, state and pincode.
            mAddressDialog =
                AddressDialogFragment().apply {
                    arguments = bundleOf(
                        "address" to this@RegisterFragment.area,
                        "city" to this@RegisterFragment.city,
                        "state" to this@RegisterFragment.state,
                        "pincode" to this@RegisterFragment.pincode
                    )
                }
            ViewUtils2.showDialog(mAddressDialog, activity!!)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Asks Play services whether the device settings meet a high-accuracy request and, when they
     * can be fixed, shows the system dialog to turn location on. Subscribing to updates is left to
     * onResume.
     */
    fun startLocationUpdates() {
        var googleApiClient = GoogleApiClient.Builder(activity!!)
            .addApi(LocationServices.API)
            .build()
        googleApiClient.connect()

        val locationRequest = LocationRequest()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 0
        locationRequest.fastestInterval = 0

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
        builder.setAlwaysShow(true)

        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        // The answer arrives asynchronously; any status other than RESOLUTION_REQUIRED is ignored.
        result.setResultCallback { settingsResult ->
            val status = settingsResult.status
            if (status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                // The resolution result is delivered to the activity under code 35, the same code
                // the permission request uses.
                try {
                    // ask the user to turn location on
                    status.startResolutionForResult(requireActivity(), 35)
                } catch (e: IntentSender.SendIntentException) {
                    // the dialog could not be shown
                }
            }
        }
    }

    companion object

}
