/*
 * Presents a bottom sheet that lets the user pick a daily, monthly or yearly period, then launches
 * DemoReportAnalysisActivity with the extras type, groupId, date, month and year. Callers go
 * through show, which stores the group id and report type as fragment arguments; onViewCreated
 * reads them back to decide which of the three options are visible and wires each one to a picker.
 * A daily pick returns through the fragment's own onDateSet, a month pick through
 * MonthClickListener and MonthPickedListener into openReport, and a year pick through
 * YearClickListener and YearPickedListener. Each path dismisses the sheet before starting the
 * activity. Period fields that do not apply are sent as the string "0", so a daily report carries
 * month and year "0" and a yearly one carries date and month "0".
 */
package app.quiz.metric

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.util.getColorCompat
import app.util.dayOfMonth
import app.util.hide
import app.util.show
import app.util.month
import app.util.year
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.report_analysis.DemoReportAnalysisActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.whiteelephant.monthpicker.MonthPickerDialog
import java.util.Calendar
import org.jetbrains.anko.startActivity

/**
 * The fragment is itself the listener for the daily DatePickerDialog, so dates picked there arrive
 * in onDateSet below.
 */
class ReportDateDialog : BottomSheetDialogFragment(), DatePickerDialog.OnDateSetListener {
    /**
     * Year preselected in the year-only picker. It starts as the current year when the instance is
     * created and is overwritten by YearPickedListener, so a later year pick on the same instance
     * opens at the last year chosen.
     */
    private var selectedYear: Int = Calendar.getInstance().year()
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * Builds the sheet with the theme returned by getTheme, so the BottomSheetDialogTheme style
     * applies to the dialog window.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(
            requireContext(),
            theme
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout has to hold the viewDaily, viewMonthly and viewYearly TextViews looked up in
        // onViewCreated. attachToRoot is false because the fragment adds the view to its container
        // itself.
        val view = inflater.inflate(R.layout.bottom_dialog_batch, container, false)
        return view
    }

    /**
     * Handles a daily pick. Only Assignment, Attendance and ClassTest launch a report, with
     * ClassTest sent on as "Class Test". For any other type, null included, the sheet just closes
     * and nothing starts.
     */
    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
        dismiss()
       val type=arguments?.getString("type")
        val groupId=arguments?.getString("Id")
        // DatePicker months are zero-based, so one is added, and the parts are joined without zero
        // padding. For example, month index 2 and day 5 give the year followed by "-3-5".
        var date = year.toString() + "-" + (month + 1) + "-" + day
        if (type == "Assignment") {
            // The safe call on activity means nothing launches if the fragment has no host at this
            // point.
            activity?.startActivity<DemoReportAnalysisActivity>(
                "type" to "Assignment",
                "groupId" to groupId,
                "date" to date,
                "month" to "0",
                "year" to "0"
            )

        } else if (type == "Attendance") {
            activity?.startActivity<DemoReportAnalysisActivity>(
                "type" to "Attendance",
                "groupId" to groupId,
                "date" to date,
                "month" to "0",
                "year" to "0"
            )
        } else if (type == "ClassTest") {
            activity?.startActivity<DemoReportAnalysisActivity>(
                "type" to "Class Test",
                "groupId" to groupId,
                "date" to date,
                "month" to "0",
                "year" to "0"
            )
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()


    }
    /**
     * show is the only entry point shown here that creates the sheet; openReport serves the
     * monthly path through MonthPickedListener.
     */
    companion object {
        /**
         * The keys "Id" and "type" must match the ones read back in onViewCreated and onDateSet,
         * or both come back null.
         */
        fun show(activity: FragmentActivity, groupId: String, type: String) {
            val view=ReportDateDialog().apply {
                arguments = bundleOf("Id" to groupId,"type" to type)
            }
            ViewUtils2.showDialog(view, activity)
        }
        /**
         * A child's "Attendance" or "Assignment" opens that child's report for the month; any other
         * type that is neither batch value, null included, falls through to the "Student's
         * Assignment" report. A date of "0" marks a monthly report whose month is one-based.
         */
        fun openReport(dateDialog: ReportDateDialog, groupId: String?, type: String?, month: Int, year: Int) {
            // Batch types are renamed to their "Student's" report names before launch, with the
            // month and year from the picker sent as strings.
            if (type == "Batch Academic") {
                dateDialog.activity?.startActivity<DemoReportAnalysisActivity>(
                    "type" to "Student's Academic",
                    "groupId" to groupId,
                    "date" to "0",
                    "month" to month.toString(),
                    "year" to year.toString()
                )
            } else if (type == "Batch Attendance") {
                dateDialog.activity?.startActivity<DemoReportAnalysisActivity>(
                    "type" to "Student's Attendance",
                    "groupId" to groupId,
                    "date" to "0",
                    "month" to month.toString(),
                    "year" to year.toString()
                )
            } else if (type == "Attendance" || type == "Assignment") {
                dateDialog.activity?.startActivity<DemoReportAnalysisActivity>(
                    "type" to type,
                    "groupId" to groupId,
                    "date" to "0",
                    "month" to month.toString(),
                    "year" to year.toString()
                )
            } else {
                dateDialog.activity?.startActivity<DemoReportAnalysisActivity>(
                    "type" to "Student's Assignment",
                    "groupId" to groupId,
                    "date" to "0",
                    "month" to month.toString(),
                    "year" to year.toString()
                )
            }
        }
    }



        /**
         * Runs after onCreateView, so requireView() returns the inflated sheet. Daily is shown
         * only for Attendance, Assignment and ClassTest. ClassTest also hides monthly and yearly,
         * which leaves daily as its only choice, while every other type gets only monthly and
         * yearly.
         */
        @SuppressLint("ResourceAsColor")
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val type=arguments?.getString("type")
            val groupId=arguments?.getString("Id")

            if (type == "Attendance" || type == "Assignment" || type == "ClassTest") {
                requireView().findViewById<TextView>(R.id.viewDaily).show()
            } else {
                requireView().findViewById<TextView>(R.id.viewDaily).hide()
            }
            if (type == "ClassTest") {
                requireView().findViewById<TextView>(R.id.viewMonthly).hide()
                requireView().findViewById<TextView>(R.id.viewYearly).hide()
            }
            // Each tap opens a new date picker set to today, with this fragment as its listener.
            // context!! throws if the fragment is detached when the tap happens.
            requireView().findViewById<TextView>(R.id.viewDaily).setOnClickListener {
                    val calendar = Calendar.getInstance()
                    val datePickerDialog = DatePickerDialog(
                        context!!,
                        R.style.DatePickerTheme,
                        this,
                        calendar.year(),
                        calendar.month(),
                        calendar.dayOfMonth()
                    )
                    datePickerDialog.show()
                    // The buttons are styled only after show() because AlertDialog creates its
                    // buttons when the dialog is built, and getButton returns null before that.
                    datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                        .setTextColor(getColorCompat(R.color.colorPrimary))
                    datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                        .setBackgroundColor(Color.TRANSPARENT)
                    datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                        .setTextColor(getColorCompat(R.color.colorPrimary))
                    datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                        .setBackgroundColor(Color.TRANSPARENT)
               
            }
            // The listeners receive the fragment and the values read above, so the pickers never
            // read the arguments again. The two constructors take groupId and type in opposite
            // order.
            requireView().findViewById<TextView>(R.id.viewMonthly)
                .setOnClickListener(MonthClickListener(this, groupId, type))
            requireView().findViewById<TextView>(R.id.viewYearly)
                .setOnClickListener(YearClickListener(this, type, groupId))
        }

        /**
         * Bridges a month pick to openReport. The picker's month is zero-based, so month + 1 gives
         * the one-based month openReport expects; index 2 becomes 3.
         */
        class MonthPickedListener internal constructor(private val parent: MonthClickListener) :
            MonthPickerDialog.OnDateSetListener {
            override fun onDateSet(month: Int, year: Int) {
                val dialog = parent.dialog
                dialog.dismiss()
                openReport(dialog, parent.groupId, parent.type, month + 1, year)
            }
        }

        /**
         * Handles a year-only pick. It stores the year on the fragment, then launches with date
         * and month both "0". Types map as in openReport, and any type other than the four named,
         * null included, falls back to "Student's Assignment".
         */
        class YearPickedListener internal constructor(private val parent: YearClickListener) :
            MonthPickerDialog.OnDateSetListener {
            override fun onDateSet(month: Int, year: Int) {
                parent.dialog.dismiss()
                parent.dialog.selectedYear = year
                if (parent.type == "Batch Academic") {
                    parent.dialog.activity?.startActivity<DemoReportAnalysisActivity>(
                        "type" to "Student's Academic",
                        "groupId" to parent.groupId,
                        "date" to "0",
                        "month" to "0",
                        "year" to year.toString()
                    )
                } else if (parent.type == "Batch Attendance") {
                    parent.dialog.activity?.startActivity<DemoReportAnalysisActivity>(
                        "type" to "Student's Attendance",
                        "groupId" to parent.groupId,
                        "date" to "0",
                        "month" to "0",
                        "year" to year.toString()
                    )
                } else if (parent.type == "Assignment") {
                    parent.dialog.activity?.startActivity<DemoReportAnalysisActivity>(
                        "type" to "Assignment",
                        "groupId" to parent.groupId,
                        "date" to "0",
                        "month" to "0",
                        "year" to year.toString()
                    )
                }else if (parent.type == "Attendance") {
                    // selectedYear was set to year just above, so this sends the same value as the
                    // other branches.
                    parent.dialog.activity?.startActivity<DemoReportAnalysisActivity>(
                        "type" to "Attendance",
                        "groupId" to parent.groupId,
                        "date" to "0",
                        "month" to "0",
                        "year" to parent.dialog.selectedYear.toString()
                    )
                } else {
                    parent.dialog.activity?.startActivity<DemoReportAnalysisActivity>(
                        "type" to "Student's Assignment",
                        "groupId" to parent.groupId,
                        "date" to "0",
                        "month" to "0",
                        "year" to parent.dialog.selectedYear.toString()
                    )
                }
            }


        }

        /**
         * Opens a month-and-year picker preselected on the current month and year. Years run from
         * 1990 to ten years past the current one, and all twelve months can be chosen.
         */
        class MonthClickListener constructor(
            val dialog: ReportDateDialog,
            val groupId: String?,
            val type: String?
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                val Picker = MonthPickerDialog.Builder(
                    dialog.activity,
                    MonthPickedListener(this),
                    Calendar.getInstance().year(),
                    Calendar.getInstance().month()
                )
                Picker.setActivatedMonth(Calendar.getInstance().month())
                Picker.setMinYear(1990)
                Picker.setActivatedYear(Calendar.getInstance().year())
                // This upper bound moves with the current year, unlike the fixed bounds in
                // YearClickListener.
                Picker.setMaxYear(Calendar.getInstance().year() + 10)
                Picker.setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
                Picker.setOnMonthChangedListener(object : MonthPickerDialog.OnMonthChangedListener {
                    override fun onMonthChanged(selectedMonth: Int) {
                    }
                })
                Picker.setOnYearChangedListener(object : MonthPickerDialog.OnYearChangedListener {
                    override fun onYearChanged(selectedYear: Int) {

                    }
                })

                // The picked month and year reach MonthPickedListener, which holds this listener
                // to read dialog, groupId and type.
                Picker.build().show()
            }
        }


        /**
         * Shows a year-only picker that opens at the fragment's selectedYear, bounded to 1990
         * through 2030.
         */
        class YearClickListener constructor(
            val dialog: ReportDateDialog,
            val type: String?,
            val groupId: String?
        ) : View.OnClickListener {
            override fun onClick(v: View?) {

                // The builder's month argument is 0 because showYearOnly hides the month grid;
                // only the year reaches YearPickedListener's logic.
                val Picker = MonthPickerDialog.Builder(
                    dialog.activity,
                    YearPickedListener(this),
                    dialog.selectedYear,
                    0
                )
                Picker.showYearOnly()
                Picker.setMinYear(1990)
                Picker.setMaxYear(2030)
                Picker.build().show()
            }
        }
    }
