/*
 * Hosts a fees report screen in one container and swaps the fragment shown there when a
 * ReportFragment calls back through its Callback interface. It opens on a transaction report for
 * the month named in the launching intent. Form callbacks replace the report with an expense or
 * payment form on the back stack. Report callbacks open a month picker, whose choice replaces the
 * container with a ReportFragment of the matching type and retitles the action bar.
 * onStudentSelected stores the student id in studentId, and the picker later reads it for
 * individual reports.
 */
package com.brasaren.vpsjangipur.ui.fees

import android.os.Bundle
import app.base.BaseActivity
import app.expenses.record.RecordExpenseFragment
import ui.fees.presenter.RecordPaymentFragment
import app.fees2.ReportFragment
import com.brasaren.vpsjangipur.R
import com.whiteelephant.monthpicker.MonthPickerDialog
import app.util.ViewUtils2
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class FeesTransactionActivity : BaseActivity(), ReportFragment.Callback {

    /**
     * Holds the id from the last onStudentSelected; only the "Individual" branch of the picker
     * reads it, and other report types pass an empty id instead.
     */
    var studentId: String = ""

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()
        // Defaults to 0 when the launching intent carries no "Year" extra.
        val year: Int = intent.getIntExtra("Year", 0)
        var yearString: String = ""
        supportActionBar?.title = (intent.getStringExtra("intent_key_month")
                .toString() + " " + Calendar.getInstance()[Calendar.YEAR].toString()) + " report"
        // The !! throws a NullPointerException if the intent has no "intent_key_month" extra, so
        // launchers must always supply it.
        yearString = intent.getStringExtra("intent_key_month")!!

        // An empty studentID with type "TRANSACTION" requests the all-students transaction report
        // for the intent's month and year.
        val fragment =
            ReportFragment.newInstance(
                studentID = "",
                month = yearString,
                year = year,
                type = "TRANSACTION"
            )
        // add rather than replace because the container is empty on first creation; later report
        // switches replace this fragment. A recreation keeps the restored one.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
    }

    override fun openTransactionReport() {
        showReportDatePicker(reportType = "Transaction")
    }

    override fun openExpenseForm() {
        val fragment = RecordExpenseFragment()
        // The form goes on the back stack, so Back pops it and shows the report that was in the
        // container again.
        val fragmenttransaction1 = supportFragmentManager.beginTransaction()
        fragmenttransaction1.replace(R.id.common_container, fragment)
        fragmenttransaction1.addToBackStack(null)
        fragmenttransaction1.commit()

    }

    override fun openExpenseReport() {
        showReportDatePicker(reportType = "Expense")

    }

    override fun openPaymentForm() {
        val fragment = RecordPaymentFragment()
        val fragmenttransaction1 = supportFragmentManager.beginTransaction()
        fragmenttransaction1.replace(R.id.common_container, fragment)
        fragmenttransaction1.addToBackStack(null)
        fragmenttransaction1.commit()
    }

    override fun openStudentPaymentReport() {
        showReportDatePicker(reportType = "Student_Payment")
    }

    override fun onStudentSelected(id: String) {
        this.studentId = id
        showReportDatePicker("Individual")
    }

    /**
     * reportType selects the fragment type once a month is chosen. The replace below is not added
     * to the back stack, so picking another month swaps the report in place and Back does not step
     * through earlier months.
     */
    fun showReportDatePicker(reportType: String) {
        MonthPickerDialog.Builder(
            this,
            object : MonthPickerDialog.OnDateSetListener {
                override fun onDateSet(month: Int, calendarYear: Int) {
                    // The picker's month is 0-based, so month 2 builds "3 1, <year>", and
                    // formatMonthName turns that into the month's full name, such as "March".
                    val monthName = formatMonthName("${month + 1} 1, $calendarYear")
                    supportActionBar?.title = "$monthName $calendarYear report"
                    // Maps picker labels to report types. "Transaction" gives TRANSACTION,
                    // "Expense" gives EXPENSE, and "Individual" gives STUDENT_PAYMENT with
                    // studentId. Any other label, including "Student_Payment", reaches the else
                    // branch.
                    when (reportType) {
                        "Transaction" -> {
                            val fragment = ReportFragment.newInstance("", monthName, calendarYear, "TRANSACTION")
                            val fragmenttransaction = supportFragmentManager.beginTransaction()
                            fragmenttransaction.replace(R.id.common_container, fragment)
                            fragmenttransaction.commit()
                        }

                        "Expense" -> {
                            val fragment = ReportFragment.newInstance("", monthName, calendarYear, "EXPENSE")
                            val fragmenttransaction = supportFragmentManager.beginTransaction()
                            fragmenttransaction.replace(R.id.common_container, fragment)
                            fragmenttransaction.commit()
                        }

                        "Individual" -> {
                            val fragment = ReportFragment.newInstance(
                                studentId,
                                monthName,
                                calendarYear,
                                "STUDENT_PAYMENT"
                            )
                            val fragmenttransaction = supportFragmentManager.beginTransaction()
                            fragmenttransaction.replace(R.id.common_container, fragment)
                            fragmenttransaction.commit()
                        }
                        else -> {
                            // This branch passes an empty id, so it builds the STUDENTS_PAYMENT
                            // report for all students.
                            val fragment =
                                ReportFragment.newInstance("", monthName, calendarYear, "STUDENTS_PAYMENT")
                            val fragmenttransaction = supportFragmentManager.beginTransaction()
                            fragmenttransaction.replace(R.id.common_container, fragment)
                            fragmenttransaction.commit()
                        }
                    }

                }
            },
            ViewUtils2.getYear(Calendar.getInstance()),
            ViewUtils2.getMonth(Calendar.getInstance())
        ).apply {
            // The picker starts on the current month and year and lets the user choose any month
            // from 1990 up to ten years ahead.
            activatedMonth = ViewUtils2.getMonth(Calendar.getInstance())
            minYear = 1990
            activatedYear = ViewUtils2.getYear(Calendar.getInstance())
            maxYear = ViewUtils2.getYear(Calendar.getInstance()) + 10
            setMonthRange(0, 11)
            // Scrolling between years or months does nothing here; only the final choice in
            // onDateSet changes the screen.
            setOnYearChangedListener(NoOpPickerCallback)
            setOnMonthChangedListener(NoOpPickerListener)
        }.build()
            .show()
    }

    private object NoOpPickerCallback : MonthPickerDialog.OnYearChangedListener {
        override fun onYearChanged(calendarYear: Int) {
            // No op.
        }
    }

    private object NoOpPickerListener : MonthPickerDialog.OnMonthChangedListener {
        override fun onMonthChanged(month: Int) {
            // No op.
        }
    }

    override fun onBackPressed() {
        // The title is reset after the pop, so it goes back to the intent's month with the current
        // calendar year whatever report was showing before.
        super.onBackPressed()
        supportActionBar?.title = intent.getStringExtra("intent_key_month")
            .toString() + " " + Calendar.getInstance()[Calendar.YEAR].toString() + " report"
    }

    override fun getMenuRes(): Int {
        return 0
    }

    /**
     * Parses the "M d, yyyy" string with an English format and prints the month in the device's
     * default locale, so the name follows the device language. Input that does not match throws
     * ParseException.
     */
    fun formatMonthName(monthIndex: String): String {
        val outputDateStr: String = monthIndex
        val inputFormat: DateFormat = SimpleDateFormat("MM d, yyyy", Locale.ENGLISH)
        val outputFormat: DateFormat = SimpleDateFormat("MMMM")
        val date: Date = inputFormat.parse(outputDateStr)
        val calen = Calendar.getInstance()
        calen.time = date
        val monthNameStr = outputFormat.format(calen.time)
        return monthNameStr
    }
}
