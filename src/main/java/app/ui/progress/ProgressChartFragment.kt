/*
 * Shows an activity's progress report as a bar chart with one bar per content item and marks on a
 * 0–100 scale. onCreate takes a ProgressViewModel scoped to the host activity. onActivityCreated
 * subscribes progressObserver to its report LiveData. onStart asks for the report using the
 * "activityId" and "lebel" arguments, or shows the no-internet state. onViewCreated sets the fixed
 * chart styling, and the observer turns each Result into a toast, an empty state, or chart data.
 */
package app.ui.progress

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.activity.model2.Activity2
import app.activity.model2.ProgressViewModel
import app.base2.MvvmFragment
import app.result.Result
import app.ui.ColorPalette
import app.util.hide
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.show
import app.util.showToast
import app.util.resString
import com.brasaren.vpsjangipur.R
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.formatter.PercentFormatter
import kotlinx.android.synthetic.main.fragment_contentprogress.*
import timber.log.Timber
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.util.concurrent.TimeoutException

class ProgressChartFragment : MvvmFragment<ProgressViewModel>() {

    private val chartColors: ColorPalette = ColorPalette.DEFAULT

    override fun getLayout(): Int = R.layout.fragment_contentprogress
    override fun getMenu() = 0

    override fun showMessage(messageRes: Int) = showToast(messageRes)

    override fun isProcessing(processing: Boolean) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The ViewModel is assigned in onCreate, which runs before this, so mViewModel is set here
        // when an activity was attached.
        super.onActivityCreated(savedInstanceState)

        // Removing before observing leaves exactly one registration of the same observer with this
        // fragment as owner, even if this method runs again.
        mViewModel.activityProgressReportResponse.apply {
            removeObserver(progressObserver)
            observe(this@ProgressChartFragment, progressObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mViewModel is assigned only when an activity is attached; later lifecycle methods read
        // it.
        activity?.let {
            mViewModel = ViewModelProviders.of(it)
                    .get(ProgressViewModel::class.java)
        }
    }

    override fun onStart() {
        super.onStart()
        // A missing bundle or key becomes the text "null" through toString, so the title and
        // request then carry "null" rather than failing.
        arguments.let { content ->
            setTitle(content?.getString("lebel").toString())

            // Throws if the fragment has no context at this point.
            context!!.let {
                if (it.isNetworkAvailable()) {
                    // The result comes back through progressObserver, not from this call.
                    mViewModel.getActivityProgressReport(content?.getString("activityId").toString(),
                            content?.getString("lebel").toString())
                } else {
                    showEmptyState(R.string.msg_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assessmentBarChart.setDrawBarShadow(false)
        assessmentBarChart.setDrawValueAboveBar(true)
        assessmentBarChart.description.isEnabled = false
        assessmentBarChart.setDrawGridBackground(false)
        assessmentBarChart.setPinchZoom(false)

        // touchscreenBlocksFocus exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            assessmentBarChart.touchscreenBlocksFocus = false
        }

        assessmentBarChart.zoomIn()

        assessmentBarChart.setExtraOffsets(2.98f, 0f, 2.98f, 0f)
        assessmentBarChart.legend.isEnabled = false
    }

    /**
     * Initialized at construction, so the instance exists before onActivityCreated registers it.
     */
    private val progressObserver: Observer<Result<Pair<String, List<Activity2.Content.Progress>>>> = Observer { result ->
        when (result) {
            is Result.Progress -> {
                // A Progress with loading false is ignored.
                if (result.loading) {
                    showToast("Fetching activity progress report")
                }
            }

            is Result.Failure -> {
                // Connection and timeout errors read as no internet, an unknown host as a
                // server-host error, and anything else as a generic report error.
                showToast(when (result.e) {
                    is ConnectException,
                    is SocketTimeoutException,
                    is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    else -> R.string.err_activity_progress_report
                })
            }

            is Result.Success -> {
                // Throws if a Success carries null data.
                result.data!!.let { (activityId, activities) ->

                    when {
                        // The empty state is shown only when both the id and the list are empty.
                        activityId.isEmpty() && activities.isEmpty() -> {
                            showEmptyState(R.string.err_empty_data, R.drawable.ic_progress_white_24dp)
                        }

                        else -> {

                            // Only a non-empty list is drawn.
                            when {
                                activities.isNotEmpty() -> {

                                    // Ties the value-label limit to the number of bars.
                                    assessmentBarChart.setMaxVisibleValueCount(activities.size)
                                    Timber.d("${activities.size}")

                                    assessmentBarChart.show()
                                    progressEmptyMessage.hide()

                                    // Maps each integer x back to its item's name, since bar x
                                    // equals the list index.
                                    val formatter = ActivityLabelFormatter(activities)

                                    val xAxis = assessmentBarChart.xAxis
                                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                                    xAxis.setDrawGridLines(false)
                                    // Granularity 1 with one label per item gives one label per
                                    // bar, so three items get labels at x 0, 1 and 2.
                                    xAxis.granularity = 1f
                                    xAxis.setLabelCount(activities.size)
                                    xAxis.valueFormatter = formatter
                                    xAxis.textColor = Color.WHITE

                                    val leftAxis = assessmentBarChart.axisLeft
                                    // A fixed 0–100 range in steps of 10 matches marks read as
                                    // percentages.
                                    leftAxis.setLabelCount(10, false)
                                    leftAxis.axisMinimum = 0f
                                    leftAxis.axisMaximum = 100f
                                    leftAxis.granularity = 10f
                                    leftAxis.textColor = Color.WHITE
                                    leftAxis.spaceTop = 10f
                                    leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART

                                    val rightAxis = assessmentBarChart.axisRight
                                    rightAxis.isEnabled = false

                                    val yVals1 = ArrayList<BarEntry>()
                                    val colors = ArrayList<Int>()
                                    activities.forEachIndexed { index, obj ->
                                        yVals1.add(BarEntry(index.toFloat(), if (obj.marks!!.isEmpty()) 0f else obj.marks!!.toFloat()))
                                        // One color per bar, taken in order from the palette, so
                                        // colors stay index-aligned with the entries.
                                        colors.add(chartColors.nextColor())
                                    }

                                    val set1 = BarDataSet(yVals1, "Assessment profile")
                                    set1.setDrawIcons(false)
                                    set1.colors = colors

                                    val dataSets = ArrayList<IBarDataSet>()
                                    dataSets.add(set1)

                                    val data = BarData(dataSets)
                                    data.setValueTextSize(10f)
                                    // Values show as two-digit whole numbers with a percent sign,
                                    // so 7 shows as "07 %".
                                    data.setValueFormatter(PercentFormatter(DecimalFormat("00")))
                                    data.setValueTextColor(Color.WHITE)
                                    // A width of 1 with bars one x unit apart leaves no gap
                                    // between bars.
                                    data.barWidth = 1f

                                    // Animates bar heights over 1500 ms.
                                    assessmentBarChart.animateY(1500)
                                    assessmentBarChart.setData(data)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used both for no network in onStart and for an empty report. It hides the chart and
     * activityProgressList; only the non-empty success path shows the chart and hides the message
     * again.
     */
    private fun showEmptyState(@StringRes messageRes: Int, @DrawableRes iconRes: Int) {
        progressEmptyMessage.show()
        assessmentBarChart.hide()
        activityProgressList.hide()
        progressEmptyMessage.text = resString(messageRes)
        progressEmptyMessage.setDrawable(iconRes)
    }
}
