/*
 * Records a fee payment for one student: the launching intent supplies the name, class, user id
 * and months already paid, and the view model supplies fee structures, months and costs through
 * four LiveData streams observed in initView. The user picks a fee structure from a dialog.
 * "Monthly Fee" loads a per-month cost and enables a month picker, while "School Admission Fee"
 * loads one flat cost. Fields such as feeMode, selectedMonthIndices, monthlyAmount and totalAmount
 * carry these choices between the observers, the dialogs and saveRecordPayment. saveRecordPayment
 * validates the form and submits a TransactionHistory, and a successful result closes the screen.
 */
package com.brasaren.vpsjangipur.ui.torlenia

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.base.ProgressActivity
import app.util.hide
import app.util.isNetworkAvailable
import app.util.isEmpty
import app.util.show
import app.student.response.Activity2
import app.fees.data.FeesViewModel
import app.model.attendance.MonthEntry
import app.model.attendance.MonthlyAttendance
import app.model.transaction.TransactionData
import app.model.transaction.TransactionEntry
import app.model.transaction.TransactionHistory
import app.model.transaction.summary.TransactionResponse
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar
import java.util.TimeZone

class RecordPaymentActivity : ProgressActivity<FeesViewModel>() {

    /**
     * Months the caller already has, read from the "months" extra in initView; their labels are
     * removed from the month picker.
     */
    private var selectedMonths: ArrayList<String> = ArrayList()
    /**
     * Labels offered in the multi-choice month dialog, filled from a successful months response
     * minus selectedMonths.
     */
    private val monthLabels = ArrayList<String>()
    /**
     * Every month entry from the response, kept so a picked label can be mapped back to its
     * monthId.
     */
    private val monthItems = ArrayList<MonthEntry>()
    /**
     * monthId values of the picked months; when empty, submission sends a single entry with
     * monthId 0.
     */
    private val selectedMonthIndices = ArrayList<Int>()

    /**
     * Fee structures keyed by display name; the keys fill the structure dialog, and the names
     * "Monthly Fee" and "School Admission Fee" select the mode.
     */
    private val feeStructureMap = HashMap<String, Activity2>()
    /**
     * Holds the activityId of the chosen structure, which is sent to loadFees and set on every
     * TransactionEntry.
     */
    private var feeAmount = 0
    /**
     * Per-month cost from the fee response, multiplied by the number of picked months to give the
     * total.
     */
    private var monthlyAmount = 0
    /**
     * Copy of monthlyAmount used as the amount of each month entry on submission.
     */
    private var baseMonthlyAmount = 0
    private var feeMode = 0 // 1 for Monthly, 2 for Admission
    /**
     * Built only after a successful months response and null until then, so tapping the month
     * field earlier shows nothing.
     */
    private var monthsDialog: MaterialDialog? = null
    /**
     * Total submitted to the server, as digits without the rupee sign; e.g. 3 months at 500 give
     * "1500".
     */
    private var totalAmount = "0"
    /**
     * Last picked labels, kept so they can be priced again once a cost arrives.
     */
    private var pickedMonths: List<CharSequence> = emptyList()

    /**
     * Replaces the whole map on each emission rather than merging into it.
     */
    private val feeStructureObserver = Observer<Map<String, Activity2>> { map ->
        feeStructureMap.clear()
        // A failed load posts null and leaves no structure to pick.
        feeStructureMap.putAll(map ?: emptyMap())
    }

    private val monthsObserver = Observer<MonthlyAttendance> { monthData ->
        if (monthData?.attributes?.status == "success") {
            // On success, the response list and every month label must be non-null, as the !!
            // calls require.
            monthData?.responseList!!.let { months ->
                monthItems.addAll(months)
                months.forEach { monthLabels.add(it.month!!) }
                // Months passed in by the caller are not offered again
                monthLabels.removeAll(HashSet(selectedMonths))

                // Created here but shown only from the month field's click listener.
                monthsDialog = MaterialDialog(this).apply {
                    this.title(R.string.dialog_title_months)
                    // The callback gets the full current selection, so addSelectedMonths rebuilds
                    // the chosen ids from scratch each time.
                    this.listItemsMultiChoice(items = monthLabels) { dialog, indices, items ->
                        addSelectedMonths(this@RecordPaymentActivity, items)
                    }
                    this.positiveButton(R.string.choose)
                }
            }
        }
    }

    private val feeDetailsObserver = Observer<TransactionData> { data ->
        if (data?.attributes?.status == "success") {
            // The fee response is read according to the mode chosen last. In monthly mode the cost
            // is stored, and the amounts appear once months are picked.
            if (feeMode == 1) {
                monthlyAmount = data?.responseList!!.cost
                baseMonthlyAmount = monthlyAmount
                // Months picked before the cost arrived are priced with it now.
                if (selectedMonthIndices.isNotEmpty()) addSelectedMonths(this, pickedMonths)
            } else {
                // Admission mode shows the cost with a rupee prefix and copies that field's text
                // into the total label; e.g. cost 2000 shows "₹2000" in both.
                findViewById<TextInputEditText>(R.id.txtAdmissionFee).setText(
                    StringBuilder("₹").append(data?.responseList!!.cost.toString()).toString()
                )
                findViewById<TextView>(R.id.tv_totalamount).setText(
                    StringBuilder("Total Amount: \n").append(
                        findViewById<TextInputEditText>(R.id.txtAdmissionFee).text.toString()
                    ).toString()
                )
                // Stored without the prefix because it is submitted as the amount.
                totalAmount = data?.responseList!!.cost.toString()
            }
        }
    }

    /**
     * Only a success status closes the screen; any other result leaves the form open as filled.
     */
    private val paymentResultObserver = Observer<TransactionResponse> { response ->
        if (response?.attributes?.status == "success") {
            Toast.makeText(
                this,
                "Successfully save payment details.",
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }

    override fun getLayout(): Int = R.layout.fragment_payment

    override fun getMenuRes(): Int = 0

    /**
     * Toggles the admission progress bar while the base class reports work in progress.
     */
    override fun isProcessing(processing: Boolean) {
        if (processing) show(findViewById(R.id.admissionProgressBar)) else hide(
            findViewById(
                R.id.admissionProgressBar
            )
        )
    }

    /**
     * Back is intercepted: the activity finishes only on "Yes", and "No" just dismisses the
     * dialog.
     */
    override fun onBackPressed() {
        MaterialDialog(this).apply {
            this.title(text = "Cancel")
            this.message(text = "Do you want to go back without save payment details?")
            this.positiveButton(text = "Yes") { finish() }
            this.negativeButton(text = "No") { it.dismiss() }
            show()
        }
    }

    override fun showMessage(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    fun setView(view: View) {}

    override fun initView(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(FeesViewModel::class.java)

        viewModel.run {
            // Each stream drops the same observer before observing again, so one observer instance
            // is not registered twice if initView runs again.
            activities.apply {
                removeObserver(feeStructureObserver)
                observe(this@RecordPaymentActivity, feeStructureObserver)
            }
            months.apply {
                removeObserver(monthsObserver)
                observe(this@RecordPaymentActivity, monthsObserver)
            }
            fees.apply {
                removeObserver(feeDetailsObserver)
                observe(this@RecordPaymentActivity, feeDetailsObserver)
            }
            feeSubmission.apply {
                removeObserver(paymentResultObserver)
                observe(this@RecordPaymentActivity, paymentResultObserver)
            }
        }

        // The "months" extra must be a serialized ArrayList<String>; the cast fails on any other
        // type.
        selectedMonths = intent.getSerializableExtra("months") as ArrayList<String>

        findViewById<TextInputEditText>(R.id.txtStudentName).setText(intent.getStringExtra("name"))
        // The class extra, under the key "Classs", is also passed to loadFees later.
        findViewById<TextInputEditText>(R.id.txtClass).setText(intent.getStringExtra("Classs"))

        Calendar.getInstance(TimeZone.getDefault())
        findViewById<TextInputEditText>(R.id.txtReceiverName).setText(ProfilePrefs.getFullName(this))

        findViewById<TextView>(R.id.tv_totalamount).setText("Total Amount: \n ${0}")
        // Structures and months are requested only here; with no network neither loads, so both
        // pickers stay empty.
        if (isNetworkAvailable(this)) {
            viewModel.loadActivities("3")
            viewModel.loadMonths()
        } else {
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }

        findViewById<TextInputEditText>(R.id.txtselectmonth).setOnClickListener {
            monthsDialog?.show()
        }

        findViewById<TextView>(R.id.tv_totalamount).setText(
            "Total Amount: \n₹${0}"
        )

        findViewById<TextInputEditText>(R.id.txtSelectFeesStructure).setOnClickListener {

            // Until the activities response arrives, a message is shown instead of an empty
            // dialog.
            if (feeStructureMap.isEmpty()) {
                Toast.makeText(this, R.string.msg_activity_select_student, Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }

            MaterialDialog(this).show {
                title(R.string.dialog_title_select_activity)
                // With waitForPositiveButton false, a tap is handled immediately and the handler
                // dismisses the dialog itself.
                listItems(
                    items = feeStructureMap.keys.toList(),
                    waitForPositiveButton = false
                ) { dialog, index, text ->
                    this@RecordPaymentActivity.findViewById<TextInputEditText>(R.id.txtSelectFeesStructure).setText(text)
                    val selectedMap = feeStructureMap.get(text)
                    // The mode is chosen by exact label text; any other label only fills the field
                    // and leaves feeMode and both layouts unchanged.
                    if (text == "Monthly Fee") {
                        feeMode = 1
                        // activityId must be a numeric string, since it is parsed with toInt.
                        feeAmount = selectedMap!!.activityId!!.toInt()

                        show(this@RecordPaymentActivity.findViewById<View>(R.id.ll_monthly))
                        hide(this@RecordPaymentActivity.findViewById(R.id.ll_admission))

                        if (isNetworkAvailable(this@RecordPaymentActivity)) {
                            viewModel.loadFees(
                                "3",
                                feeAmount.toString(),
                                intent.getStringExtra("Classs")
                            )
                        } else {
                            Toast.makeText(
                                this@RecordPaymentActivity,
                                R.string.err_no_internet,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else if (text == "School Admission Fee") {
                        feeAmount = selectedMap!!.activityId!!.toInt()
                        feeMode = 2
                        // Clearing the month ids makes a later submission send one admission entry
                        // with monthId 0.
                        selectedMonthIndices.clear()
                        show(this@RecordPaymentActivity.findViewById<View>(R.id.ll_admission))
                        hide(this@RecordPaymentActivity.findViewById(R.id.ll_monthly))

                        if (isNetworkAvailable(this@RecordPaymentActivity)) {
                            // Same request as in monthly mode; feeDetailsObserver tells the two
                            // apart by feeMode, which is set before the call.
                            viewModel.loadFees(
                                "3",
                                feeAmount.toString(),
                                intent.getStringExtra("Classs")
                            )
                        } else {
                            Toast.makeText(
                                this@RecordPaymentActivity,
                                R.string.err_no_internet,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    dismiss()
                }
                positiveButton(R.string.choose)

            }
        }

        findViewById<MaterialButton>(R.id.bt_collectFees).setOnClickListener {
            saveRecordPayment(this)
        }
    }

    /**
     * Checks run in order and stop at the first failure, marking that field with an error: a
     * structure is chosen, months are picked in monthly mode, then the amount field of the active
     * mode is filled.
     */
    private fun saveRecordPayment(fragment: RecordPaymentActivity) {
        if (fragment.findViewById<TextInputEditText>(R.id.txtSelectFeesStructure).isEmpty()) {
            fragment.findViewById<TextInputEditText>(R.id.txtSelectFeesStructure).error =
                "Please select fees structure"
            return
        } else if (fragment.feeMode == 1 && fragment.selectedMonthIndices.isEmpty()) {
            fragment.findViewById<TextInputEditText>(R.id.txtselectmonth).error =
                "Please select payment months"
            return
        }

        if (fragment.feeMode == 1 && fragment.findViewById<TextInputEditText>(R.id.txtmonthamount).isEmpty()) {
            fragment.findViewById<TextInputEditText>(R.id.txtmonthamount).error =
                "Enter valid monthly amount"
            return
        }

        if (fragment.feeMode == 2 && fragment.findViewById<TextInputEditText>(R.id.txtAdmissionFee).isEmpty()) {
            fragment.findViewById<TextInputEditText>(R.id.txtAdmissionFee).error =
                "Enter valid admission amount"
            return
        }


        val transactionHistory = TransactionHistory()
        transactionHistory.institutionId = ProfilePrefs.getInstitutionId(fragment)
        transactionHistory.totalAmount = fragment.totalAmount
        // The "userId" extra must be a decimal integer string, or parseInt throws.
        transactionHistory.userId = Integer.parseInt(fragment.intent.getStringExtra("userId"))

        if (fragment.selectedMonthIndices.isEmpty()) {
            val entry = TransactionEntry().apply {
                this.activityId = fragment.feeAmount
                this.amount = fragment.totalAmount
                this.monthId = 0
            }
            transactionHistory.transactionDtls.add(entry)
        } else {
            // One entry per picked month, each carrying the single-month amount; e.g. months 4 and
            // 5 at 500 give two entries of "500", while totalAmount is "1000".
            fragment.selectedMonthIndices.forEach {
                val entry = TransactionEntry().apply {
                    this.activityId = fragment.feeAmount
                    this.amount = fragment.baseMonthlyAmount.toString()
                    this.monthId = it
                }
                transactionHistory.transactionDtls.add(entry)
            }
        }

        if (isNetworkAvailable(this)) {
            fragment.viewModel.submitFees(transactionHistory)
        } else {
            Toast.makeText(fragment, R.string.err_no_internet, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Matches picked labels against monthItems by text, so a label shared by two entries adds both
     * ids, then refreshes the month count, per-month amount and total labels. It is called from
     * the month dialog and again by feeDetailsObserver when the cost arrives.
     */
    internal fun addSelectedMonths(
        manageFeesFragment: RecordPaymentActivity,
        items: List<CharSequence>
    ) {

        pickedMonths = items
        // Collect the ids of the chosen months, replacing any earlier choice
        manageFeesFragment.selectedMonthIndices.clear()
        items.forEach { selected ->
            manageFeesFragment.monthItems.forEach { monthEntry ->
                if (selected == monthEntry.month) {
                    manageFeesFragment.selectedMonthIndices.add(monthEntry.monthId)
                }
            }
        }
        // E.g. 3 picked months show "x3 months".
        val tv_totalMonths = findViewById<TextView>(R.id.totalMonths)
        tv_totalMonths.setText(
            StringBuilder("x")
                .append(items.size.toString()).append(" months").toString()
        )

        findViewById<TextInputEditText>(R.id.txtmonthamount).setText(
            StringBuilder("₹")
                .append(manageFeesFragment.monthlyAmount.toString()).toString()
        )
        findViewById<TextView>(R.id.tv_totalamount).setText(
            StringBuilder("Total Amount: \n₹")
                .append((items.size*manageFeesFragment.monthlyAmount).toString()).toString()
        )
        // If no cost has loaded yet, monthlyAmount is 0 and the total is "0" until
        // feeDetailsObserver prices the months again.
        totalAmount = (items.size*manageFeesFragment.monthlyAmount).toString()
    }
}
