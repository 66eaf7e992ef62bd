/*
 * Collects a new student's admission form, registers the student through the view model's service,
 * and on success opens AdmissionPaymentActivity for that student. initView attaches two LiveData
 * observers, requests the class list and wires the form's listeners. The class observer fills
 * classItems and classNames, which the class picker reads. The radio listeners set socialStatus
 * and category. validateAndSubmit builds the profile, stores selectedClass and studentName, then
 * sends the request, and submitObserver reads those two fields to launch the payment screen.
 */
package com.brasaren.vpsjangipur.ui.newadmission

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.widget.DatePicker
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.fees.data.ClassListConsumer
import app.fees.data.ClassListErrorConsumer
import app.fees.data.StudentListViewModel
import app.fees.data.StudentRegistrationConsumer
import app.fees.data.StudentRegistrationErrorConsumer
import app.student.parcel.ParcelableResponse
import app.student.parcel.StudentClass
import app.student.parcel.StudentPersonalDetails
import app.student.parcel.StudentProfile
import app.model.response2.ResponseData
import app.account.ProfilePrefs
import app.base.ProgressActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import app.util.addTo
import app.util.dayOfMonth
import app.util.getColorCompat
import app.util.hide
import app.util.isEmpty
import app.util.isNetworkAvailable
import app.util.month
import app.util.show
import app.util.textValue
import app.util.applySchedulers
import app.util.year
import kotlinx.android.synthetic.main.fragment_newadmission.*
import org.jetbrains.anko.startActivity
import java.util.Calendar
import java.util.TimeZone

/**
 * Implements OnDateSetListener so the activity itself can be handed to the date-of-birth
 * DatePickerDialog as its callback.
 */
class AdmissionEntryActivity : ProgressActivity<StudentListViewModel>(), DatePickerDialog.OnDateSetListener {

    /**
     * Only appended to by classListObserver, never cleared; its emptiness decides whether the
     * class picker opens.
     */
    var classItems = arrayListOf<StudentClass>()
    /**
     * Only a status of exactly "success" changes the lists; each class's name is added to
     * classNames in the same order as classItems.
     */
    val classListObserver = Observer<ParcelableResponse> { response ->
        if (response?.attributes?.status == "success") {

            classItems.addAll(response?.responseList!!)
            classItems.forEach {
                classNames.add(it.className)
            }
        }
    }

    /**
     * Depends on validateAndSubmit having set selectedClass and studentName before the request
     * went out, since the response only supplies the userId.
     */
    val submitObserver = Observer<ResponseData> { response ->
        if (response?.attributes?.status == "success") {
            Toast.makeText(
                this,
                txtFirstName.textValue() + "'s has been successfully " + "registered",
                Toast.LENGTH_SHORT
            ).show()

            // The receiving activity must read these exact extra keys, including the spelling
            // "Classs".
            startActivity<AdmissionPaymentActivity>(
                "Classs" to selectedClass,
                "studentName" to studentName,
                "userId" to response?.responseList!!.userId.toString()
            )
            // Finishing removes the filled form from the back stack, so going back from payment
            // does not allow a second registration from the same form.
            finish()
        }
    }

    override fun getLayout() = R.layout.fragment_newadmission
    override fun getMenuRes() = 0
    override fun initView(savedInstanceState: Bundle?) {
        // Removing each observer before observing keeps one registration per observer if initView
        // runs again on this instance.
        viewModel = ViewModelProviders.of(this).get(StudentListViewModel::class.java)
        viewModel.classes.apply {
            removeObserver(classListObserver)
            observe(this@AdmissionEntryActivity, classListObserver)
        }
        viewModel.students.apply {
            removeObserver(submitObserver)
            observe(this@AdmissionEntryActivity, submitObserver)
        }
        val c = Calendar.getInstance(TimeZone.getDefault())
        var date = c.time

        var day = c.get(Calendar.DATE)
        // Calendar.MONTH is zero-based, so a stored 2 is displayed as 3 below.
        val month = c.get(Calendar.MONTH)
        var year = c.get(Calendar.YEAR)
        tv_date.text =
            "Date: $day" + "-" + "${month + 1}" + "-" + "$year"

        // The class list reaches classListObserver through viewModel.classes, and the subscription
        // is kept in disposables.
        if (isNetworkAvailable) {
            viewModel.apply {
                setLoading(true)
                service.getInstitutionClasses("3")
                    .applySchedulers(schedulers)
                    .subscribe(ClassListConsumer(this), ClassListErrorConsumer(this))
                    .addTo(disposables)
            }
        } else {
            // Without a network the list stays empty, so tapping the class field only shows
            // err_message until the screen is reopened online.
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }
        bt_submit.setOnClickListener {
            validateAndSubmit(this)
        }
        // Each tap opens the picker at the current date.
        txtDob.setOnClickListener {
            val dateOfBirth = Calendar.getInstance()
            val yearStud = dateOfBirth.year
            val monthStud = dateOfBirth.month
            val dayStud = dateOfBirth.dayOfMonth
            val date =
                DatePickerDialog(
                    this,
                    R.style.DatePickerTheme,
                    this,
                    yearStud, monthStud, dayStud
                )
            // Setting the maximum to one second before now makes future dates unselectable, so the
            // picker only offers today or earlier.
            date.datePicker.maxDate = dateOfBirth.timeInMillis - 1000
            date.setCanceledOnTouchOutside(true)
            date.show()
            //Overriding Buttons
            date.setButton(
                DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss()
                    }
                })
            // getButton only returns the buttons once the dialog has been shown, so the styling
            // has to come after show().
            date.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getColorCompat(R.color.colorPrimary))
            date.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            date.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getColorCompat(R.color.colorPrimary))
            date.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }
        // Until a radio is checked, the field default "BPL" is sent; any checked id other than
        // radioBpl maps to "AYY".
        if (radioSocialStatus != null) {
            radioSocialStatus.setOnCheckedChangeListener { group, checkedId ->
                socialStatus = when (checkedId) {
                    R.id.radioBpl -> {
                        "BPL"
                    }
                    else -> {
                        "AYY"
                    }
                }
            }

        }
        // Unchecked, the category stays "GEN"; unknown ids also fall back to "GEN".
        if (radioSocialcategory != null) {
            radioSocialcategory.setOnCheckedChangeListener { group, checkedId ->
                category = when (checkedId) {
                    R.id.radioSc -> "SC"
                    R.id.radioSt -> "ST"
                    R.id.radioObc -> "OBC"
                    else -> "GEN"
                }
            }

        }
        // The chosen name is written into txtclass and later read back as the class text; the list
        // index is not used.
        txtclass.setOnClickListener {
            if (classItems.isNotEmpty()) {
                val dialog = MaterialDialog(this)
                dialog.listItems(
                    items = classNames.toList()
                ) { d, index, item ->
                    txtclass.setText(item)
                    d.dismiss()
                }
                dialog.show()

            } else {
                Toast.makeText(this, R.string.err_message, Toast.LENGTH_SHORT).show()
            }
        }
    }


    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) {
            admissionProgressBar.show()
        } else {
            admissionProgressBar.hide()
        }
    }

    /**
     * The month arrives zero-based, so day 7, month 0 becomes "7-1-" followed by the year.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        txtDob.setText(dayOfMonth.toString() + "-" + (month + 1) + "-" + year)
    }

    override fun showMessage(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    val classNames = arrayListOf<String>()
    /**
     * Defaults sent when the user never touches the matching radio group.
     */
    var socialStatus: String = "BPL"
    var category: String = "GEN"
    /**
     * Set by validateAndSubmit just before registration and read by submitObserver when the
     * response arrives.
     */
    var selectedClass = ""
    var studentName = ""

    /**
     * Stops at the first required field whose isEmpty check reports true. Date of birth and
     * parents' details are not required.
     */
    private fun validateAndSubmit(activity: AdmissionEntryActivity) {
        if (txtFirstName.isEmpty(R.string.err_no_first_name)) return
        if (txtLastName.isEmpty(R.string.err_no_last_name)) return
        if (txtaddhaarno.isEmpty(R.string.err_addharno)) return
        if (txtAddress.isEmpty(R.string.err_no_locality)) return
        if (txtMobNo.isEmpty(R.string.err_invalid_mobile)) return
        if (txtclass.isEmpty(R.string.err_classs)) return
        // Only an over-long value is rejected, and only the first failing Aadhaar field gets an
        // error per tap. A 13-digit student number blocks submission, while shorter or empty
        // parent numbers pass.
        when {
            txtaddhaarno.textValue().length > 12 -> {
                txtaddhaarno.error = "Enter valid student aadhaar no"
            }
            txtfatherAadhaar.textValue().length > 12 -> {
                txtfatherAadhaar.error = "Enter valid father's aadhaar no"
            }
            txtmotherAadhaar.textValue().length > 12 -> {
                txtmotherAadhaar.error = "Enter valid mother's aadhaar no"
            }
            else -> {
                // The mobile number doubles as login name and password, and the student's Aadhaar
                // text becomes userUniqueId.
                val studentProfile = StudentProfile().apply {
                    firstName = txtFirstName.textValue()
                    lastName = txtLastName.textValue()
                    dateOfBirth = txtDob.textValue()
                    studentClass = txtclass.textValue()
                    primaryContactNumber = txtMobNo.textValue()
                    streetAddress = txtAddress.textValue()
                    institutionUserRole = "S1"
                    board = "BSEM(MANIPUR)"
                    city = ""
                    emailId = ""
                    institutionName = "SAMPLE ACADEMY"
                    institutionUserPassword = txtMobNo.textValue()
                    institutionUserName = txtMobNo.textValue()
                    institutionUserStatus = ""
                    gender = ""
                    licenseKey = "ELSA"
                    pincode = "000000"
                    state = "MANIPUR"
                    studentName =
                        txtFirstName.textValue() + " " + txtLastName.textValue()
                    this.userUniqueId = txtaddhaarno.textValue()
                    userEndDate = ""
                    userEnrollDate = ""
                    userTaxId = ""
                    middleName = ""
                    secondaryContactNumber = ""
                    institutionId = ProfilePrefs.getInstitutionId(this@AdmissionEntryActivity)
                }
                val studentPersonalProfile = StudentPersonalDetails().apply {
                    fatherAadhaarNo = txtfatherAadhaar.textValue()
                    fathersOccupation = txtfatherOcup.textValue()
                    mothersAadharNo = txtmotherAadhaar.textValue()
                    mothersOccupation = txtmotherOcup.textValue()
                    mothersName = txtmothername.textValue()
                    optionalSubject = txtOptionalSub.textValue()
                    physicalStatus = txtphysicalstatus.textValue()
                    schoolLastStudied = txtschoollaststudied.textValue()
                    religion = txtreligion.textValue()
                    // Qualified with activity because StudentPersonalDetails has its own
                    // socialStatus, so an unqualified name inside apply would resolve to the
                    // receiver's property.
                    socialStatus = activity.socialStatus
                    socialCategory = activity.category
                }
                studentProfile.apply {
                    personalDetails = studentPersonalProfile
                }

                // Stored on the activity before the async call so submitObserver can forward them
                // to the payment screen.
                activity.selectedClass = txtclass.textValue()
                activity.studentName =
                    txtFirstName.textValue() + " " + txtLastName.textValue()

                if (isNetworkAvailable) {

                    viewModel.apply {
                        setLoading(true)
                        // The result is delivered to submitObserver through viewModel.students
                        // once the registration consumers handle it.
                        service.registerStudent(studentProfile)
                            .applySchedulers(schedulers)
                            .subscribe(StudentRegistrationConsumer(this), StudentRegistrationErrorConsumer(this))
                            .addTo(disposables)
                    }

                } else {
                    // Offline, nothing is sent and the form keeps its values, so tapping submit
                    // again retries.
                    Toast.makeText(activity, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }
}
