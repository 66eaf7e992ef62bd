/*
 * Records a fee payment for one student, identified by intent extras. It loads fee structures and
 * month lists through FeesViewModel, lets the user pick a structure and, for monthly fees, a set
 * of months, then builds a TransactionHistory and submits it. The LiveData observers fill shared
 * fields that the click handlers and collectFees read later. The structure dialog works only after
 * feesStructureMap is filled, and the month dialog exists only after a successful months response.
 */
package com.brasaren.vpsjangipur.ui.newadmission

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.base.ProgressActivity
import app.student.response.Activity2
import app.fees.data.FeesViewModel
import app.model.attendance.MonthEntry
import app.model.attendance.MonthlyAttendance
import app.model.transaction.TransactionData
import app.model.transaction.TransactionEntry
import app.model.transaction.TransactionHistory
import app.model.transaction.summary.TransactionResponse
import app.util.hide
import app.util.show
import app.util.isEmpty
import app.util.isNetworkAvailable
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_newadmissionpayment.*
import java.util.Calendar
import java.util.TimeZone

class AdmissionPaymentActivity :
    ProgressActivity<FeesViewModel>() {

    /**
     * Month entries from the months response, kept so that onMonthsSelected can turn chosen month
     * names back into monthIds.
     */
    private val monthItems = mutableListOf<MonthEntry>()
    private var monthDialog: MaterialDialog? = null
    /**
     * Holds the monthIds of the chosen months. If it is empty, collectFees sends a single entry
     * with monthId 0.
     */
    private val selectedMonths = mutableListOf<Int>()
    /**
     * 0 until a structure is picked, 1 for "Monthly Fee" and 2 for "School Admission Fee". It
     * decides the fee observer branch and which checks collectFees runs.
     */
    private var feeType = 0
    /**
     * Holds the chosen structure's activityId, not a money amount. It is sent as activityId on
     * every TransactionEntry.
     */
    private var feeAmount = 0
    private var monthlyAmount = 0
    /**
     * Total sent as totalAmount. The fee observer sets it for admission fees, and onMonthsSelected
     * sets it to count times monthlyAmount.
     */
    private var totalTableAmount = "0"
    private val monthsList = ArrayList<String>()
    private var baseMonthlyAmount = 0

    private val monthsObserver: Observer<MonthlyAttendance> =
        Observer<MonthlyAttendance> {


            // Entries are appended to monthItems and monthsList, not replaced, and the dialog is
            // rebuilt from the accumulated list.
            if (it?.attributes?.status == "success") {
                monthItems.addAll(it?.responseList!!)

                it?.responseList!!.forEach { month ->
                    monthsList.add(month?.month!!)
                }

                // Built here, shown when the month field is tapped
                val dialog = MaterialDialog(this)
                dialog.title(R.string.dialog_title_months)
                // With waitForPositiveButton true, the callback runs only when Choose is pressed.
                // It receives the chosen items as text.
                dialog.listItemsMultiChoice(items = monthsList, waitForPositiveButton = true) { _, _, months ->

                    onMonthsSelected(months.map { it.toString() })
                }
                dialog.positiveButton(R.string.choose)
                monthDialog = dialog
            }

        }

    private val feesStructureObserver: Observer<Map<String, Activity2>> =
        Observer<Map<String, Activity2>> {
            // The map is replaced as a whole, so the dialog keys always match the latest emission.
            feesStructureMap.clear()
            feesStructureMap.putAll(it!!)
        }

    private val feeDetailsObserver: Observer<TransactionData> =
        Observer {

            if (it?.attributes?.status == "success") {

                // A monthly fee only stores the per-month cost here. The shown total changes only
                // when onMonthsSelected runs again.
                if (feeType == 1) {
                    monthlyAmount = it?.responseList!!.cost
                    baseMonthlyAmount = monthlyAmount
                } else {
                    txtAdmissionFee.setText("₹" + it?.responseList!!.cost.toString())
                    tv_totalamount.setText("Total Amount: \n" + txtAdmissionFee.text.toString())
                    totalTableAmount = it?.responseList!!.cost.toString()
                }
            }

        }

    private val paymentResultObserver: Observer<TransactionResponse> =
        Observer<TransactionResponse> {

            // A non-success response leaves the screen open with no message.
            if (it?.attributes?.status == "success") {
                val msg = "Successfully save payment details."
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                finish()
            }

        }

    private val feesStructureMap = HashMap<String, Activity2>()

    override fun isProcessing(loading: Boolean) {
        if (loading) admissionProgressBar.show()
        else admissionProgressBar.hide()
    }

    override fun showMessage(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun getLayout() = R.layout.fragment_newadmissionpayment
    override fun getMenuRes() = 0

    fun setView(view: View) {

    }

    override fun initView(savedInstanceState: Bundle?) {

        // The ViewModel is scoped to this activity, so it outlives configuration changes.
        viewModel = ViewModelProviders.of(this)
            .get(FeesViewModel::class.java)

        // Removing each observer before observing keeps a repeated initView from registering the
        // same observer twice.
        viewModel.activities.removeObserver(feesStructureObserver)
        viewModel.activities.observe(this, feesStructureObserver)

        viewModel.months.removeObserver(monthsObserver)
        viewModel.months.observe(this, monthsObserver)

        viewModel.fees.removeObserver(feeDetailsObserver)
        viewModel.fees.observe(this, feeDetailsObserver)

        viewModel.feeSubmission.removeObserver(paymentResultObserver)
        viewModel.feeSubmission.observe(this, paymentResultObserver)


        txtStudentName.setText(intent.getStringExtra("studentName"))
        txtClass.setText(intent.getStringExtra("Classs"))


        // set current date
        val calendar: Calendar = Calendar.getInstance(TimeZone.getDefault())
        val currDate = calendar.time
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        val _month = calendar.get(Calendar.MONTH)
        // Calendar.MONTH counts from zero. Index 2 on day 5 becomes "Date: 5-3-" followed by the
        // year.
        val month = _month+1
        val year = calendar.get(Calendar.YEAR)

        val date = "Date: " + dayOfMonth+ "-" +month+  "-" +year
        tv_date.text=date


        if (isNetworkAvailable) {
            viewModel.loadActivities("3")
            viewModel.loadMonths()


        } else (showMessage(R.string.err_no_internet))


        // Show Month Dialog
        txtselectmonth.setOnClickListener {
            // monthDialog stays null until months load, so tapping earlier does nothing.
            monthDialog?.show()
        }

        tv_totalamount.setText("Total Amount: \n" + "₹0")


        txtSelectFeesStructure.setOnClickListener {
            // An empty map means the structures response has not arrived yet.
            if (feesStructureMap.isEmpty()) {
                showMessage(R.string.msg_activity_select_student)
            } else {
                val dialog = MaterialDialog(this)
                dialog.title(R.string.dialog_title_select_activity)
                dialog.listItems(items = feesStructureMap.keys.toList(),
                    waitForPositiveButton = false) { d, _, option ->
                    txtSelectFeesStructure.setText(option)
                    val activityItem = feesStructureMap[option]

                    // The branch is chosen by the key's display text. Any other key only fills the
                    // text field and leaves feeType unchanged.
                    if (option.equals("Monthly Fee")) {

                        feeType = 1
                        // activityId must be a numeric string, because toInt throws otherwise.
                        feeAmount = activityItem?.activityId!!.toInt()

                        ll_monthly.show()

                        ll_admission.hide()


                        if (isNetworkAvailable) {
                            viewModel.loadFees("3", feeAmount.toString(), intent.getStringExtra("Classs"))

                        } else (showMessage(R.string.err_no_internet))

                    } else if (option.equals("School Admission Fee")) {

                        feeAmount = activityItem?.activityId!!.toInt()
                        feeType = 2
                        // Clearing the months makes an admission payment send one entry with
                        // monthId 0.
                        selectedMonths.clear()
                        ll_admission.show()
                        ll_monthly.hide()

                        if (isNetworkAvailable) {
                            viewModel.loadFees("3", feeAmount.toString(), intent.getStringExtra("Classs"))

                        } else (showMessage(R.string.err_no_internet))


                    }

                    // The list uses waitForPositiveButton = false, so the dialog is closed here by
                    // hand.
                    d.dismiss()
                }
                dialog.positiveButton(R.string.choose)
                dialog.show()
            }
        }

        bt_collectFees.setOnClickListener {
            collectFees()
        }

    }

    /**
     * Back asks for confirmation, and only "Yes" finishes the activity.
     */
    override fun onBackPressed() {
        val dialog = MaterialDialog(this)
        dialog.title(text = "Cancel")
        dialog.message(text = "Do you want to go back without save payment details?")
        dialog.positiveButton(text = "Yes") {
            finish()
        }
        dialog.negativeButton(text = "No") {}
        dialog.show()
    }

    private fun collectFees() {

        // Only the first failing check shows an error, and submission is skipped until every check
        // passes.
        if(txtSelectFeesStructure.isEmpty()) {
            txtSelectFeesStructure.error = "Please select fees structure"
        } else if(feeType == 1 && selectedMonths.isEmpty()) {
            txtselectmonth.error = "Please select payment months"
        } else if(feeType == 1 && txtmonthamount.isEmpty()) {
            txtmonthamount.error = "Enter valid monthly amount"
        } else if(feeType == 2 && txtAdmissionFee.isEmpty()) {
            txtAdmissionFee.error = "Enter valid admission amount"
        } else {
            val feesCollection = TransactionHistory().also {
                it.institutionId = ProfilePrefs.getInstitutionId(this)
                it.totalAmount = totalTableAmount
                // The "userId" extra must be present and numeric, or this line throws.
                it.userId = intent.getStringExtra("userId")!!.toInt()
            }


            // With no months, one entry carries the whole total. Otherwise there is one entry per
            // month at baseMonthlyAmount, so three months at 500 give three entries of "500" and a
            // totalAmount of "1500".
            if(selectedMonths.isEmpty()) {
                feesCollection.transactionDtls.add(TransactionEntry().also {
                    it.activityId = feeAmount
                    it.amount = totalTableAmount
                    it.monthId = 0
                })
            } else {
                selectedMonths.forEach { m: Int ->
                    feesCollection.transactionDtls.add(TransactionEntry().also {
                        it.activityId = feeAmount
                        it.amount = baseMonthlyAmount.toString()
                        it.monthId = m
                    })
                }
            }

            if (isNetworkAvailable) {
                viewModel.submitFees(feesCollection)

            } else (showMessage(R.string.err_no_internet))

        }
    }

    internal fun onMonthsSelected(monthsList: List<String>) {

        // The selection is rebuilt from scratch each time the dialog is confirmed.
        selectedMonths.clear()

        monthsList.forEach {

            // A chosen name that matches no entry in monthItems adds no monthId, but it is still
            // counted in count below.
            monthItems.forEach { i: MonthEntry ->

                if (it == i.month) {
                    selectedMonths.add(i.monthId!!)
                }
            }


        }

        // Four months at a monthlyAmount of 300 show "x4 months" and a total of ₹1200.
        val count = monthsList.size
        totalMonths.text = "x$count months"
        txtmonthamount.setText("₹"+monthlyAmount.toString())
        tv_totalamount.setText("Total Amount: \n" + "₹" + (count * monthlyAmount).toString())
        totalTableAmount = (count * monthlyAmount).toString()

    }

}
