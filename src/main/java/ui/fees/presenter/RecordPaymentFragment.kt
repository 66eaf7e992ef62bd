/*
 * Form screen for recording a fee payment. The user picks a student, an activity, a month and a
 * payment mode through dialogs, and each picker stores its chosen object in that field's tag. On
 * save, the tags and text values are assembled into a Payment and passed to
 * FeePresenterImpl.addTransaction. The set callbacks refill the three lookup maps, which the
 * pickers only read.
 */
package ui.fees.presenter

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import app.student.response.StudentInfo
import app.base2.MvpFragment
import app.account.ProfilePrefs
import app.expenses.Activity
import app.expenses.Month
import app.expenses.Payment
import kotlinx.android.synthetic.main.fragment_record_payment.*
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import app.util.dayOfMonth
import app.util.isEmpty
import app.util.hide
import app.util.month
import app.util.show
import app.util.resString
import app.util.showSnackbar
import app.util.textValue
import app.util.year
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RecordPaymentFragment : MvpFragment<RecordPaymentPresenter>(), RecordPaymentView {

    /**
     * These lookup maps are keyed by the text shown in each picker list. Each set callback
     * replaces the whole contents rather than merging.
     */
    private val mMonthMap = HashMap<String, Month>()
    private val mActivityMap = HashMap<String, Activity>()
    private val mStudentMap = HashMap<String, StudentInfo>()
    /**
     * The dialog is built on the first tap of the payment-mode field and reused afterwards.
     * Because waitForPositiveButton is false, a tap on an item writes its name into the field and
     * closes the dialog immediately.
     */
    private val mPaymentDialog by lazy {
        MaterialDialog(context!!).apply {
            this.title(R.string.dialog_title_modes)
            this.listItems(R.array.payment_modes, waitForPositiveButton = false) { d, _, name ->
                this@RecordPaymentFragment.txtModeOfPayment.setText(name)
                d.dismiss()
            }
            this.negativeButton(R.string.cancel)
        }
    }

    override fun getLayout() = R.layout.fragment_record_payment
    override fun getMenu() = R.menu.menu_done

    override fun showMessage(messageId: Int) {
        requireView().showSnackbar(messageId)
    }

    /**
     * The progress bar is hidden once the student list arrives.
     */
    override fun setStudents(mapStudent: Map<String, StudentInfo>) {
        isProcessing(false)
        mStudentMap.clear()
        mStudentMap.putAll(mapStudent)
    }

    /**
     * An empty map leaves the activity field disabled with an explanatory hint. A non-empty one
     * re-enables it, undoing the Loading state set when a student was picked.
     */
    override fun setActivities(mapActivity: Map<String, Activity>) {
        mActivityMap.clear()
        mActivityMap.putAll(mapActivity)

        if (mapActivity.isEmpty()) {
            txtActivityType.hint = resString(R.string.err_no_activity_found)
            txtActivityType.isEnabled = false
        } else {
            txtActivityType.hint = resString(R.string.hint_activity)
            txtActivityType.isEnabled = true
        }
    }

    override fun setMonths(monthMap: Map<String, Month>) {
        mMonthMap.clear()
        mMonthMap.putAll(monthMap)

    }

    override fun isProcessing(status: Boolean) {
        when {
            status -> recordPaymentProgressBar.show()
            else -> recordPaymentProgressBar.hide()
        }
    }

    override fun goBack() {
        onBackPressed()
    }

    /**
     * Builds a new FeePresenterImpl bound to this view on every call.
     */
    override fun getPresenter(): RecordPaymentPresenter = FeePresenterImpl(this)

    /**
     * Checks the five fields in form order and stops at the first empty one. It returns true so
     * the save item counts as handled without creating a payment.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean { return when (item.itemId) {
        R.id.action_save -> {
            val studentName = txtStudentName
            if (studentName.isEmpty(R.string.err_no_student_name)) return true

            val activityType = txtActivityType
            if (activityType.isEmpty(R.string.err_no_activity)) return true

            val paymentMonth = txtPaymentMonth
            if (paymentMonth.isEmpty(R.string.err_no_month)) return true

            val amount = txtPaymentAmount
            if (amount.isEmpty(R.string.err_no_fees)) return true

            val modeOfPayment = txtModeOfPayment
            if (modeOfPayment.isEmpty(R.string.err_no_payment_mode)) return true

            // If a field has no tag (for example, a month with no entry in mMonthMap), the student
            // id is missing, or the amount is not an integer, this block throws and only the
            // generic error message is shown.
            try {

                val stud = studentName.tag as StudentInfo
                val act = activityType.tag as Activity
                val month = paymentMonth.tag as Month

                // date is always today as yyyy-MM-dd, not the month the user picked. lastUpdateTs
                // is the current time in milliseconds.
                val payment = Payment().apply {
                    this.activityId = act.id.toInt()
                    this.date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                    this.institutionId = ProfilePrefs.getInstitutionId(context!!)
                    this.lastUpdateTs = Calendar.getInstance().timeInMillis
                    this.modeOfPayment = modeOfPayment.textValue()
                    this.monthId = month.monthId
                    this.paymentValue = amount.textValue().toInt()
                    this.studentId = stud.studentId!!.toInt()
                }

                (getPresenter() as FeePresenterImpl).addTransaction(payment)

            } catch (e: Exception) {
                e.printStackTrace()
                showMessage(R.string.err_create_transaction)
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    } }

    override fun onStart() {
        super.onStart()
        setTitle(resString(R.string.fragment_title_record_payment))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cal = Calendar.getInstance()

        //Pick a student and load the activities for them
        txtStudentName.setOnClickListener {
            // Until setStudents fills the map, a tap only shows a fetching notice.
            if (mStudentMap.isEmpty()) {
                showMessage(R.string.msg_fetch_students)
                return@setOnClickListener
            }

            MaterialDialog(context!!).show {
                title(R.string.dialog_title_select_student)
                // Choosing a student stores the StudentInfo as the tag and asks the presenter to
                // enroll for that student and institution. It then disables the activity field
                // with a loading hint until setActivities answers.
                listItems(items = mStudentMap.keys.toList(), waitForPositiveButton = false) { d, _, student ->
                    val selectedStudent = mStudentMap[student]
                    this@RecordPaymentFragment.txtStudentName.setText(selectedStudent?.studentName)
                    this@RecordPaymentFragment.txtStudentName.tag = selectedStudent

                    (getPresenter() as FeePresenterImpl).enroll(selectedStudent!!.studentId, ProfilePrefs.getInstitutionId(this@RecordPaymentFragment.context!!).toString())
                    this@RecordPaymentFragment.txtActivityType.hint = "Loading..."
                    this@RecordPaymentFragment.txtActivityType.isEnabled = false


                    this@RecordPaymentFragment.requireView().showSnackbar("Fetching activity list...")

                    d.dismiss()
                }
                negativeButton(R.string.cancel)
            }
        }

        //Pick a date for the payment record
        txtPaymentMonth.setOnClickListener {
            // cal is read once when the view is created, so the picker always opens on that day,
            // not on the last chosen one.
            DatePickerDialog(context!!, R.style.DatePickerTheme, onDateSetListener,
                    cal.year, cal.month,
                    cal.dayOfMonth).show()
        }

        //pick an activity
        txtActivityType.setOnClickListener {
            // The activity map stays empty until setActivities fills it, so the tap only shows a
            // notice.
            if (mActivityMap.isEmpty()) {
                showMessage(R.string.msg_activity_select_student)
                return@setOnClickListener
            }

            MaterialDialog(context!!).show {
                title(R.string.dialog_title_select_activity)
                listItems(items = mActivityMap.keys.toList(), waitForPositiveButton = false) { d, _, activity ->
                    val selectedActivity = mActivityMap[activity]
                    this@RecordPaymentFragment.txtActivityType.setText(selectedActivity?.name)
                    this@RecordPaymentFragment.txtActivityType.tag = selectedActivity

                    this@RecordPaymentFragment.txtPaymentAmount.setText(selectedActivity?.value)
                    d.dismiss()
                }
                negativeButton(R.string.cancel)
            }
        }

        //pick a mode of payment
        txtModeOfPayment.setOnClickListener {
            mPaymentDialog.show()
        }

        // Requests the student list for the stored institution.
        val instId = ProfilePrefs.getInstitutionId(context!!)
        (getPresenter() as FeePresenterImpl).studentType(instId.toString())
    }

    /**
     * The picker reports months zero-based, hence the +1 for LocalDate. The date is reduced to a
     * full month name plus four-digit year key to find the Month, and the day is only displayed.
     * If no Month matches, the tag is null and saving fails.
     */
    private val onDateSetListener = DatePickerDialog.OnDateSetListener { datePicker, year, monthOfYear, dayOfMonth ->

        val date = LocalDate.of(year, monthOfYear + 1, dayOfMonth)

        val searchMonth = date.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US))

        val month = mMonthMap[searchMonth]

        txtPaymentMonth.setText(date.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)))
        txtPaymentMonth.tag = month
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }
}
