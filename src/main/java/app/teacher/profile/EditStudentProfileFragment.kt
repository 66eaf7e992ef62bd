/*
 * Edits a profile in a form and saves it through a view model shared with the host activity.
 * onCreate copies the stored profile into formState and builds the date and gender dialogs.
 * onViewCreated fills the fields from ProfilePrefs and attaches listeners that write each edit
 * back into formState. The save action checks the first name, last name and mobile, sets
 * saveRequested and calls updateUser. The next non-null user on userLiveData is then written into
 * ProfilePrefs and the screen closes; the click listeners need the dialogs from onCreate to exist
 * first.
 */
package app.teacher.profile

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.User
import app.auth.Institute
import app.base2.ViewModelFragment
import app.util.dayOfMonth
import com.afollestad.materialdialogs.list.listItems
import app.ui.register.select.SchoolSelectViewModel
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import app.account.ProfilePrefs
import com.brasaren.vpsjangipur.ui.profile.ui.ProfileActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Implements OnDateSetListener so the date picker built in onCreate reports the chosen date back
 * to onDateSet.
 */
class EditStudentProfileFragment : ViewModelFragment<SchoolSelectViewModel>(),
    DatePickerDialog.OnDateSetListener {

    companion object {}

    override fun getLayout(): Int =
        R.layout.fragment_edit_student_profile

    /**
     * Working copy of the profile: listeners and dialogs change it and the save action sends it
     * whole, so untouched fields keep the values copied in onCreate.
     */
    private val formState = User()
    private val disposables = CompositeDisposable()
    /**
     * Lazy because context is only usable once the fragment is attached; onCreate is the first to
     * touch it.
     */
    private val profileManager by lazy { ProfilePrefs(context!!) }
    /**
     * Holds the current date until a date is picked; the picker takes its starting date from here
     * in onCreate.
     */
    private var calendar = Calendar.getInstance()
    /**
     * Set only after validation passes, so profileObserver ignores user values emitted before a
     * save, such as the last value LiveData hands to a newly attached observer.
     */
    private var saveRequested = false

    /**
     * Built once in onCreate and shown again on every tap on the date field.
     */
    private lateinit var datePickerDialog: DatePickerDialog
    private lateinit var genderDialog: com.afollestad.materialdialogs.MaterialDialog

    /**
     * Clearing the flag first means only the first non-null user after a save rewrites the prefs
     * and closes the screen; later emissions are ignored.
     */
    private val profileObserver = Observer<User?> {
        if (it != null && saveRequested) {
            saveRequested = false
            it.profile.id
            ProfilePrefs.getInstitutionId(activity!!)
            // Stamps the institution id from stored prefs onto the returned user.
            it.institution.id = ProfilePrefs.getInstitutionId(activity!!)

            profileManager.firstName = it.profile.firstName
            profileManager.lastName = it.profile.lastName
            profileManager.primaryContactNumber = it.profile.mobile
            profileManager.email = it.profile.emailId
            profileManager.gender = it.profile.gender
            profileManager.dateOfBirth = it.profile.dob

            // The guardian name from the school data is stored as fatherName.
            profileManager.fatherName = it.school.guardianName
            profileManager.streetAddress = it.profile.address
            profileManager.city = it.profile.city
            profileManager.state = it.profile.state
            profileManager.pincode = it.profile.pincode

            profileManager.teacherEducation = it.education.degree
            profileManager.teacherExperience = it.experience.company
            // Navigates back only after every stored field has been updated.
            onBackPressed()
        }
    }



    /**
     * Forwards the busy state only when hosted by ProfileActivity; any other host shows no
     * progress.
     */
    override fun isProcessing(processing: Boolean) {
        if (activity is ProfileActivity) {
            (activity as ProfileActivity).isProcessing(processing)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first keeps profileObserver from being registered twice if onActivityCreated
        // runs again for this instance.
        mViewModel.userLiveData.let {
            it.removeObserver(this.profileObserver)
            it.observe(this, this.profileObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seeds formState from the stored profile before any listener runs, so a field the user
        // never edits is still sent with its stored value.
        ViewUtils2.copyProfile(formState, profileManager)
        // Fails fast when not attached, since the view model and both dialogs need the host
        // activity.
        val activity = activity ?: throw RuntimeException("Invalid activity")
        // Scoping to the activity shares one view model with the other fragments of that activity.
        mViewModel = ViewModelProviders.of(activity).get(SchoolSelectViewModel::class.java)

        val year = ViewUtils2.getYear(calendar)
        val month = ViewUtils2.getMonth(calendar)
        val day = calendar.dayOfMonth()
        // The picker opens on today's date, read from calendar at this point, not on the stored
        // date of birth.
        datePickerDialog = DatePickerDialog(activity, R.style.DatePickerTheme, this, year, month, day)

        genderDialog = com.afollestad.materialdialogs.MaterialDialog(context!!).apply {
            title(R.string.dialog_title_select_gender)
            // Each picked label updates both the visible text and formState, storing the text
            // exactly as it appears in the genders array.
            listItems(R.array.genders) { dialog, _, text ->
                val txtEditStudentGender = this@EditStudentProfileFragment.view!!.findViewById<TextView>(R.id.txtEditStudentGender)
                txtEditStudentGender.text = text
                formState.profile.gender = text.toString()
                dialog.dismiss()
            }
        }
    }


    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Works on a copy and swaps it in; month is zero-based as DatePicker sends it, so picking
        // 5 March 2010 gives month 2.
        calendar = (calendar.clone() as Calendar).also { it.set(year, month, dayOfMonth) }

        // Stored in ISO form, for example 2010-03-05, while the field shows the same date as 05
        // Mar 2010.
        val dob = ViewUtils2.formatDate(calendar, "yyyy-MM-dd")
        formState.profile.dob = dob
        val txtEditStudentDob = this.view!!.findViewById<TextView>(R.id.txtEditStudentDob)

        // Parses the stored string back to a Date for display; a parse exception leaves the field
        // blank.
        txtEditStudentDob.text =
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    val date = sdf.parse(dob)
                    date?.let{
                        ViewUtils2.formatDate(date, "dd MMM yyyy")
                    }
                }catch (e:Exception){
                    ""
                }
    }

    /**
     * Each check must pass before the next field is looked up, so the first failing field in the
     * order first name, last name, mobile stops the save.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_save) {
            val txtEditStudentFirstName = view!!.findViewById<TextInputEditText>(R.id.txtEditStudentFirstName)

            if (!ViewUtils2.isEmptyWithError(txtEditStudentFirstName, R.string.err_no_first_name)) {
                val txtEditStudentLastName = view!!.findViewById<TextInputEditText>(R.id.txtEditStudentLastName)
                    if (!ViewUtils2.isEmptyWithError(txtEditStudentLastName, R.string.err_no_last_name)) {
                        val txtEditStudentMobile = view!!.findViewById<TextInputEditText>(R.id.txtEditStudentMobile)
                        if (!ViewUtils2.isEmptyWithError(txtEditStudentMobile, R.string.err_invalid_mobile)) {
                            // Set before the call so a user emitted while updateUser runs is still
                            // handled by profileObserver.
                            saveRequested = true
                            mViewModel.updateUser(formState,R.string.err_update_details)
                        }
                    }
            }

            // Consumes the save item whether or not validation passed.
            true
        } else { super.onOptionsItemSelected(item) }
    }

    /**
     * Menu resource holding the save action handled in onOptionsItemSelected.
     */
    override fun getMenu() = R.menu.menu_save

    override fun onStart() {
        super.onStart()
        // Set on every start so the title returns when the fragment comes back to the front.
        setTitle(R.string.title_fragment_edit_profile)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the listeners added to disposables so they stop firing into a destroyed view.
        disposables.clear()
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val txtEditStudentFirstName = view!!.findViewById<TextInputEditText>(R.id.txtEditStudentFirstName)
        txtEditStudentFirstName!!.setText(profileManager.firstName)

        val txtEditStudentLastName = view!!.findViewById<TextInputEditText>(R.id.txtEditStudentLastName)
        txtEditStudentLastName!!.setText(profileManager.lastName)

        val txtEditParentsName = view!!.findViewById<TextInputEditText>(R.id.txtEditParentsName)
        // Several fields read raw preference keys through ViewUtils2.getPreference, passing an
        // empty string as the default, instead of using ProfilePrefs properties.
        txtEditParentsName!!.setText(ViewUtils2.getPreference(profileManager, "preference::profile", "prefKeyFatherName", ""))

        val txtEditStudentMobile = view!!.findViewById<TextInputEditText>(R.id.txtEditStudentMobile)
        txtEditStudentMobile!!.setText(profileManager.primaryContactNumber)

        val txtEditStudentEmail = view!!.findViewById<TextInputEditText>(R.id.txtEditStudentEmail)
        txtEditStudentEmail!!.setText(profileManager.email)

        val txtEditStudentAddress = view!!.findViewById<TextInputEditText>(R.id.txtEditStudentAddress)
        txtEditStudentAddress!!.setText(ViewUtils2.getPreference(profileManager, "preference::profile", "prefKeyStreetAddress", ""))

        val txtEditStudentCity = view!!.findViewById<TextInputEditText>(R.id.txtEditStudentCity)
        txtEditStudentCity!!.setText(ViewUtils2.getPreference(profileManager, "preference::profile", "prefKeyCity", ""))

        val txtEditStudentState = view!!.findViewById<TextInputEditText>(R.id.txtEditStudentState)
        txtEditStudentState!!.setText(ViewUtils2.getPreference(profileManager, "preference::profile", "prefKeyState", ""))


        val txtEditStudentPincode = view!!.findViewById<TextInputEditText>(R.id.txtEditStudentPincode)
        txtEditStudentPincode!!.setText(ViewUtils2.getPreference(profileManager, "preference::profile", "prefKeyPinCode", ""))

        val txtEditStudentGender = view!!.findViewById<TextView>(R.id.txtEditStudentGender)
        txtEditStudentGender!!.setText(profileManager.gender)

        val txtEditStudentDob = view!!.findViewById<TextView>(R.id.txtEditStudentDob)

        // Expected as yyyy-MM-dd; shown as dd MMM yyyy, or blank when it cannot be parsed.
        val dob = profileManager.dateOfBirth

        txtEditStudentDob.text =
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    val date = sdf.parse(dob)
                    date?.let{
                        ViewUtils2.formatDate(date, "dd MMM yyyy")
                    }
                }catch (e:Exception){
                    ""
                }


        val txtEditTeacherEducation = view!!.findViewById<TextInputEditText>(R.id.txtEditTeacherEducation)
        txtEditTeacherEducation!!.setText(profileManager.teacherEducation)

        val txtEditTeacherExperience = view!!.findViewById<TextInputEditText>(R.id.txtEditTeacherExperience)
        txtEditTeacherExperience!!.setText(profileManager.teacherExperience)



        // Education and experience fields are shown only for the teacher role id.
        if (profileManager.userRole != Institute.Role.TEACHER.id) {
            val inputEditEducation = view!!.findViewById<TextInputLayout>(R.id.inputEditEducation)
            ViewUtils2.hide(inputEditEducation!!)

            val inputEditExperience = view!!.findViewById<TextInputLayout>(R.id.inputEditExperience)
            ViewUtils2.hide(inputEditExperience!!)

        }else{
            val inputEditEducation = view!!.findViewById<TextInputLayout>(R.id.inputEditEducation)
            ViewUtils2.show(inputEditEducation!!)

            val inputEditExperience = view!!.findViewById<TextInputLayout>(R.id.inputEditExperience)
            ViewUtils2.show(inputEditExperience!!)

        }

        // A non-empty stored value shows the field, overriding the role based choice above.
        if(profileManager.teacherEducation != ""){
            val inputEditEducation = view!!.findViewById<TextInputLayout>(R.id.inputEditEducation)
            ViewUtils2.show(inputEditEducation!!)
        }
        if(profileManager.teacherExperience != ""){
            val inputEditExperience = view!!.findViewById<TextInputLayout>(R.id.inputEditExperience)
            ViewUtils2.show(inputEditExperience!!)
        }



        // The setText calls above run before any listener is attached, so pre-filled values do not
        // fire them; formState already holds those values from onCreate.
        ViewUtils2.addTo(ViewUtils2.onTextChanged(txtEditStudentFirstName) { text ->
            if (text.isEmpty()) {
                val inputEditFirstName = view!!.findViewById<TextInputLayout>(R.id.inputEditFirstName)

                // An empty first name shows an error and leaves formState with the last non-empty
                // value, which is what a save would send.
                inputEditFirstName.error = ViewUtils2.getString(this, R.string.err_no_first_name)
            } else {
                val inputEditFirstName = view!!.findViewById<TextInputLayout>(R.id.inputEditFirstName)
                inputEditFirstName.error = null
                formState.profile.firstName = text
            }
        }, disposables)


        ViewUtils2.addTo(ViewUtils2.onTextChanged(txtEditStudentLastName) { text ->
            if (text.isEmpty()) {
                val inputEditLastName = view!!.findViewById<TextInputLayout>(R.id.inputEditLastName)

                inputEditLastName.error = ViewUtils2.getString(this, R.string.err_no_last_name)
            } else {
                val inputEditLastName = view!!.findViewById<TextInputLayout>(R.id.inputEditLastName)
                inputEditLastName.error = null
                formState.profile.lastName = text
            }
        }, disposables)

        // Unlike the other listeners, this subscription is not added to disposables, so
        // onDestroyView does not clear it.
        ViewUtils2.onTextChanged(txtEditStudentMobile!!) { text ->
            if (text.isEmpty() || !Patterns.PHONE.matcher(text).matches()) {
                // An empty or non-matching number shows an error and is not copied into formState,
                // so formState keeps the last number that matched.
                val inputEditMobile = view!!.findViewById<TextInputLayout>(R.id.inputEditMobile)

                inputEditMobile.error = ViewUtils2.getString(this, R.string.err_invalid_mobile)
            } else {
                val inputEditMobile = view!!.findViewById<TextInputLayout>(R.id.inputEditMobile)
                inputEditMobile.error = null
                formState.profile.mobile = text
            }
        }

        ViewUtils2.addTo(ViewUtils2.onTextChanged(txtEditStudentEmail!!) { text -> formState.profile.emailId = text }, disposables)

        ViewUtils2.addTo(ViewUtils2.onTextChanged(txtEditTeacherExperience!!) { text ->
            formState.experience.company = text
            // Tags the entry with the stored student id as its teacherId; the education listener
            // below does the same.
            formState.experience.teacherId = ProfilePrefs.getStudentId(activity!!)
        }, disposables)
        ViewUtils2.addTo(ViewUtils2.onTextChanged(txtEditTeacherEducation!!) { text ->
            formState.education.degree = text
            formState.education.teacherId = ProfilePrefs.getStudentId(activity!!)
        }, disposables)

        // The remaining fields are copied into formState on every change, with no validation.
        ViewUtils2.addTo(ViewUtils2.onTextChanged(txtEditParentsName!!) { text -> formState.school.guardianName = text }, disposables)
        ViewUtils2.addTo(ViewUtils2.onTextChanged(txtEditStudentCity!!) { text -> formState.profile.city = text }, disposables)
        ViewUtils2.addTo(ViewUtils2.onTextChanged(txtEditStudentAddress!!) { text -> formState.profile.address = text }, disposables)
        ViewUtils2.addTo(ViewUtils2.onTextChanged(txtEditStudentState!!) { text -> formState.profile.state = text }, disposables)
        ViewUtils2.addTo(ViewUtils2.onTextChanged(txtEditStudentCity!!) { text -> formState.profile.city = text }, disposables)
        ViewUtils2.addTo(ViewUtils2.onTextChanged(txtEditStudentPincode!!) { text -> formState.profile.pincode = text }, disposables)

        // Gender can only be chosen through the dialog, not typed.
        txtEditStudentGender!!.setOnClickListener { genderDialog.show() }
        txtEditStudentDob!!.setOnClickListener {
            // An AlertDialog creates its buttons only when shown, so they are styled after show().
            datePickerDialog.show()
            datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).apply {
                setBackgroundColor(Color.TRANSPARENT)
                setTextColor(ViewUtils2.getColor(this@EditStudentProfileFragment, com.brasaren.myelsalib.R.color.colorPrimary))
            }
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).apply {
                setBackgroundColor(Color.TRANSPARENT)
                setTextColor(ViewUtils2.getColor(this@EditStudentProfileFragment, com.brasaren.myelsalib.R.color.colorPrimary))
            }
        }
    }

    /**
     * Shows the given message resource as a toast.
     */
    override fun showMessage(messageId: Int) {
        ViewUtils2.toast(this, messageId)
    }
}
