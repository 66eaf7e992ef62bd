/*
 * Shows one report as a bar chart of percentages, chosen by the "type" string in the fragment
 * arguments. onViewCreated reads the arguments, asks ReportViewModel to start the matching load,
 * then draws whatever entries already holds. The six observers registered in onActivityCreated
 * receive the LiveData results, refill the shared entries list and redraw through configureChart
 * and drawChart. Only the yearly attendance case (type "Attendance", month "0", year not "0") is
 * drawn from fixed values without a load, and successful responses with no data switch to an error
 * message in every observer except the test-report one.
 */
package app.quiz.metric

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base2.ViewModelFragment
import app.report.ReportViewModel
import app.quiz.metric.response.SubmitResult
import app.teacher.assignment.model.AssignmentResponse
import app.teacher.assignment.score.ScoreResponse
import app.teacher.result.model.ResultResponse
import app.ui.ColorPalette
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import kotlinx.android.synthetic.main.fragment_contentprogress.*
import timber.log.Timber
import java.text.DecimalFormat

/**
 * Reads "type", "groupId", "month", "year" and, for child reports, "date" from the arguments as
 * strings; "groupId" is parsed with toInt for every load except the class test, which passes it as
 * text.
 */
class AnalysisReportFragment : ViewModelFragment<ReportViewModel>() {

    /**
     * Each drawn bar takes the next value from this palette, so bar colours follow drawing order.
     */
    private val mColors: ColorPalette = ColorPalette.DEFAULT
    /**
     * Shared by every observer; each successful response replaces what is here, as does the fixed
     * yearly attendance case, so a report delivered again is not drawn twice.
     */
    val entries = ArrayList<Metric>()

    companion object {
        // Kept in the companion, so it takes the fragment as a parameter; requireView throws if
        // the fragment has no view at that moment.
        private fun showEmptyState(local: AnalysisReportFragment) {
            ViewUtils2.show(local.requireView().findViewById<TextView>(R.id.progressEmptyMessage))
            ViewUtils2.hide(local.requireView().findViewById<TextView>(R.id.tv_moveTo))
            local.requireView().findViewById<TextView>(R.id.progressEmptyMessage).setText(R.string.err_message)
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_contentprogress
    }

    override fun getMenu(): Int {
        return 0
    }

    /**
     * Shows the progress spinner while loading is true and hides it otherwise.
     */
    override fun isProcessing(loading: Boolean) {
        if (loading)
            ViewUtils2.show(requireView().findViewById<ProgressBar>(R.id.progress))
        else
            ViewUtils2.hide(requireView().findViewById<ProgressBar>(R.id.progress))    }

    override fun showMessage(message: Int) {

        ViewUtils2.showToast(this,message)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps each observer registered once per LiveData. These
        // registrations happen after onViewCreated has already started the load, but LiveData
        // hands its latest value to an observer when it becomes active, so an early result is
        // still delivered.
        mViewModel.batchAttendanceReport.removeObserver(firstReportObserver)
        mViewModel.batchAttendanceReport.observe(this, firstReportObserver)
        mViewModel.batchAssignmentReport.removeObserver(thirdReportObserver)
        mViewModel.batchAssignmentReport.observe(this, thirdReportObserver)
        mViewModel.batchAssessmentReport.removeObserver(secondReportObserver)
        mViewModel.batchAssessmentReport.observe(this, secondReportObserver)
        mViewModel.childAssignmentReport.removeObserver(assignmentObserver)
        mViewModel.childAssignmentReport.observe(this, assignmentObserver)
        mViewModel.childAttendanceReport.removeObserver(attendanceObserver)
        mViewModel.childAttendanceReport.observe(this, attendanceObserver)
        mViewModel.childTestReport.removeObserver(summaryObserver)
        mViewModel.childTestReport.observe(this, summaryObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the ViewModel and its LiveData belong to this fragment alone
        // and are not shared with the activity.
        val vm = ViewModelProviders.of(this).get(ReportViewModel::class.java)
        mViewModel = vm

    }

    override fun onStart() {
        super.onStart()
        // A missing "type" argument becomes the text "null", giving the title "null Report".
        setTitle(arguments?.getString("type").toString() + " Report")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This link view is hidden for every report type; showEmptyState hides it again.
        ViewUtils2.hide(requireView().findViewById<TextView>(R.id.tv_moveTo))
        if (arguments?.get("type") == "Attendance") {
            // The fixed values are filled before the network check, so they are still drawn by the
            // final drawChart when the device is offline.
            if (arguments?.getString("month") == "0" && arguments?.getString("year") != "0") {
                entries.clear()

                // fixed monthly values for the yearly attendance chart
                entries.add(Metric().apply { name = "Jan"; percentage = 80.0f })
                entries.add(Metric().apply { name = "Feb"; percentage = 90.0f })
                entries.add(Metric().apply { name = "Mar"; percentage = 60.0f })
                entries.add(Metric().apply { name = "Apr"; percentage = 50.0f })
                entries.add(Metric().apply { name = "May"; percentage = 50.0f })
                entries.add(Metric().apply { name = "Jun"; percentage = 100.0f })
                entries.add(Metric().apply { name = "Jul"; percentage = 65.0f })
                entries.add(Metric().apply { name = "Aug"; percentage = 40.0f })
                entries.add(Metric().apply { name = "Sep"; percentage = 0.0f })
                entries.add(Metric().apply { name = "Oct"; percentage = 0.0f })
                entries.add(Metric().apply { name = "Nov"; percentage = 0.0f })
                entries.add(Metric().apply { name = "Dec"; percentage = 0.0f })
            }
        }
        // When offline, no load is started; only the toast is shown and the chart draws whatever
        // entries already holds.
        if (activity?.let { ViewUtils2.isNetworkAvailable(it) }!!) {

            // The academic report matches any type containing that phrase in any case, for example
            // "student's academic report". Every other branch needs an exact match.
            if (arguments?.getString("type").toString()
                    .contains("Student's Academic", ignoreCase = true)
            ) {
                mViewModel.getAssessmentPercentageForBatch(
                    arguments?.getString("groupId")!!.toInt(),
                    arguments?.getString("month").toString(), arguments?.getString("year").toString()
                )
            } else if (arguments?.getString("type") == "Student's Attendance") {
                mViewModel.getAttendancePercentageForBatch(
                    arguments?.getString("groupId")!!.toInt(),
                    arguments?.getString("month").toString(), arguments?.getString("year").toString()
                )
            } else if (arguments?.getString("type") == "Student's Assignment") {
                mViewModel.getAssignmentPercentageForBatch(
                    arguments?.getString("groupId")!!.toInt(),
                    arguments?.getString("month").toString(), arguments?.getString("year").toString()
                )
            } else if (arguments?.getString("type") == "Assignment") {
                // Child reports also pass the "date" argument. A missing month, date or year
                // reaches the ViewModel as the text "null".
                mViewModel.getChildAssignmentReport(
                    arguments?.getString("groupId")!!.toInt(),
                    arguments?.getString("month").toString(),
                    arguments?.getString("date").toString(), arguments?.getString("year").toString()
                )

            } else if (arguments?.getString("type") == "Class Test") {
                // The class test load takes only the group id and the date, with no month or year.
                mViewModel.getChildTestReport(
                    arguments?.getString("groupId")!!,
                    arguments?.getString("date").toString()
                )

            } else if (arguments?.getString("type") == "Attendance") {
                if (arguments?.getString("month") == "0" && arguments?.getString("year") != "0") {
                    configureChart()
                    drawChart(entries)
                    // Returning here skips the second configure and draw at the end of the method,
                    // since the fixed values were just drawn.
                    return
                }
                mViewModel.getChildAttendanceReport(
                    arguments?.getString("groupId")!!.toInt(),
                    arguments?.getString("month").toString(),
                    arguments?.getString("date").toString(), arguments?.getString("year").toString()
                )

            }
        } else {
            ViewUtils2.showToast(this, R.string.err_no_internet)

        }

        // On a first view, entries is usually empty, so drawChart does nothing and the chart waits
        // for an observer. Entries kept from an earlier view of this same fragment instance are
        // drawn again here.
        configureChart()
        drawChart(entries)
    }

    /**
     * Called before every drawChart. It turns off bar shadows, the description, the grid
     * background, pinch zoom and the legend.
     */
    private fun configureChart() {
        assessmentBarChart!!.setDrawBarShadow(false)
        assessmentBarChart!!.setDrawValueAboveBar(true)
        val desc = assessmentBarChart.description
        desc.isEnabled = false
        assessmentBarChart!!.setDrawGridBackground(false)
        assessmentBarChart!!.setPinchZoom(false)
        // touchscreenBlocksFocus is available only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            assessmentBarChart!!.touchscreenBlocksFocus = false
        }
        val legend = assessmentBarChart.legend
        legend.isEnabled = false

    }

    private fun drawChart(entries: ArrayList<Metric>) {
        var barEntries: ArrayList<BarEntry>
        // An empty list leaves the chart exactly as it was, including its visibility and any
        // earlier data.
        if (!entries.isEmpty()) {

            assessmentBarChart!!.setMaxVisibleValueCount(entries.size)
            Timber.d("${entries.size}")
            ViewUtils2.show(assessmentBarChart)
            val formatter = ActivityNameFormatter(entries)
            val xAxis = assessmentBarChart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            // Granularity 1 keeps x labels at whole bar indices, and the label count asks for one
            // label per bar.
            xAxis.granularity = 1f
            xAxis.setLabelCount(entries.size)
            xAxis.valueFormatter = formatter
            xAxis.textColor = Color.WHITE
            val leftAxis = assessmentBarChart.axisLeft
            // The y axis is fixed at 0 to 100 in steps of 10, so values above 100 run past the top
            // of the axis.
            leftAxis.setLabelCount(10, false)
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            leftAxis.axisMaximum = 100f
            leftAxis.spaceTop = 10f
            leftAxis.axisMinimum = 0f
            leftAxis.textColor = Color.WHITE
            leftAxis.granularity = 10f
            val rightAxis = assessmentBarChart.axisRight
            rightAxis.isEnabled = false
            barEntries = ArrayList()
            var i = 0
            val colorsArray = ArrayList<Int>()
            // Bars are placed at x = 0, 1, 2 and so on, in list order. With the twelve fixed
            // months, x = 3 is the bar for "Apr" at 50.
            for (progress in entries) {
                barEntries.add(BarEntry(i.toFloat(), progress.getPercentage()))
                colorsArray.add(mColors.nextColor())
                i++
            }
            // This label is never shown, because configureChart disables the legend.
            val set1 = BarDataSet(barEntries, "Attendance Report")
            set1.setDrawIcons(false)
            set1.colors = colorsArray
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1) // add the datasets
            val data = BarData(dataSets)
            data.setValueTextSize(10f)
            // Value labels use two digits followed by a percent sign, so 5.0 shows as "05 %" and
            // 85.4 as "85 %".
            data.setValueFormatter(PercentFormatter(DecimalFormat("00")))
            data.setValueTextColor(Color.WHITE)
            // Bars sit one unit apart, so a width of 0.8 leaves a 0.2 gap between neighbours.
            data.barWidth = 0.8f
            // Bars grow upward over 1.5 seconds once the data is set on the next line.
            assessmentBarChart!!.animateY(1500)
            assessmentBarChart!!.data = data
        }
    }



    // class to provide formatting for the X values of the bar chart
    internal class ActivityNameFormatter(val activities: ArrayList<Metric>) :
        IAxisValueFormatter {
        /**
         * Maps an axis position back to the bar at that index. The float is truncated, so 3.0
         * reads activities[3].
         */
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            return activities[value.toInt()].getName()
        }

    }
    /**
     * Draws one bar per result, using title as the label and marks as the value; a failed status
     * or null list leaves the chart untouched and shows no empty state.
     */
    val summaryObserver =
        Observer<ResultResponse> { response ->
            val status = response?.attributes?.status
            val responses = response?.responseList
            if (status == "success" && responses != null) {
                entries.clear()
                for(i in responses) {
                    val metric = Metric()
                    metric.name = i?.title
                    // Marks are plotted as they are, against the 0 to 100 axis, not converted to a
                    // percentage.
                    metric.percentage = i?.marks?.toFloat()
                    entries.add(metric)

                }
                configureChart()
                drawChart(entries)
            }
        }
    /**
     * For month "0" this only toggles between the attendance and absent layouts based on whether
     * percentage is above zero, with no chart bar; for any other month both layouts are hidden and
     * the chart shows one unlabeled bar.
     */
    val attendanceObserver =
        Observer<ScoreResponse> { response ->
            val status = response?.attributes?.status
            val responses = response?.responseList
            if (status == "success") {
                if (responses != null) {
                    // Month "0" means no month was chosen. In that case only the present or absent
                    // layout is toggled, and entries and the chart are left unchanged.
                    if (arguments?.getString("month") == "0") {
                        if (responses.percentage!! > 0) {
                            ViewUtils2.show(requireView().findViewById<LinearLayout>(R.id.attendancelayout))
                            ViewUtils2.hide(requireView().findViewById<LinearLayout>(R.id.attendanceunpresent))
                        } else {
                            ViewUtils2.show(requireView().findViewById<LinearLayout>(R.id.attendanceunpresent))
                            ViewUtils2.hide(requireView().findViewById<LinearLayout>(R.id.attendancelayout))
                        }
                    } else {
                        ViewUtils2.hide(requireView().findViewById<LinearLayout>(R.id.attendanceunpresent))

                        ViewUtils2.hide(requireView().findViewById<LinearLayout>(R.id.attendancelayout))

                        entries.clear()
                        val metric = Metric()
                        metric.name = ""
                        // Only one bar is drawn, and its empty name leaves the x label blank.
                        metric.percentage = responses.percentage?.toFloat()
                        entries.add(metric)
                        configureChart()
                        drawChart(entries)
                    }

                } else {
                    // A successful response with no response list shows the error message; a
                    // failed status does nothing.
                    showEmptyState(this)
                }
            }
        }
    /**
     * Observes the batch attendance report. It labels each bar with playerName, ignores a failed
     * status and shows the error message for a null or empty list.
     */
    val firstReportObserver =
        Observer<SubmitResult> { response ->
            val status = response?.attributes?.status
            val responses = response?.responseList
            if (status == "success") {
                if (responses != null && !responses.isEmpty()) {
                    entries.clear()
                    for(i in responses) {
                        val metric = Metric()
                        metric.name = i?.playerName
                        metric.percentage = i?.percentage?.toFloat()
                        entries.add(metric)

                    }

                    configureChart()
                    drawChart(entries)
                } else {
                    showEmptyState(this)

                }
            }
        }
    val assignmentObserver =
        Observer<AssignmentResponse> { response ->
            val status = response?.attributes?.status
            // Assignment rows sit one level deeper, under assignmentDtls, so a missing response
            // list and a missing detail list both lead to the empty state.
            val heroList = response?.responseList?.assignmentDtls
            if (status == "success") {
                if(heroList != null && !heroList.isEmpty()) {
                    entries.clear()
                    for (i in heroList) {
                        val metric = Metric()
                        metric.name = i?.title
                        metric.percentage = i?.percentage?.toFloat()
                        entries.add(metric)

                    }

                    configureChart()
                    drawChart(entries)
                }else{
                    showEmptyState(this)
                }

            }
        }
    /**
     * Observes the batch assessment report and handles it exactly as firstReportObserver does.
     */
    private val secondReportObserver =
        Observer<SubmitResult> { response ->
            val status = response?.attributes?.status
            val responses = response?.responseList
            if (status == "success") {
                if (responses != null && !responses.isEmpty()) {
                    entries.clear()
                    for(i in responses) {
                        val metric = Metric()
                        metric.name = i?.playerName
                        metric.percentage = i?.percentage?.toFloat()
                        entries.add(metric)

                    }

                    configureChart()
                    drawChart(entries)
                } else {
                    showEmptyState(this)

                }
            }
        }
    /**
     * Observes the batch assignment report and handles it exactly as firstReportObserver does.
     */
    private val thirdReportObserver =
        Observer<SubmitResult> { response ->
            val status = response?.attributes?.status
            val responses = response?.responseList
            if (status == "success") {
                if (responses != null && !responses.isEmpty()) {
                    entries.clear()
                    for(i in responses) {
                        val metric = Metric()
                        metric.name = i?.playerName
                        metric.percentage = i?.percentage?.toFloat()
                        entries.add(metric)

                    }

                    configureChart()
                    drawChart(entries)
                } else {
                    showEmptyState(this)

                }
            }
        }
    /**
     * Nothing extra is released here. The observers stay bound to the fragment's own lifecycle
     * rather than the view's, and entries keeps its contents for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }

}
