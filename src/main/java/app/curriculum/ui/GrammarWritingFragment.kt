/*
 * Shows one curriculum activity's levels as an expandable list and the user's overall progress as
 * a pie chart, both fed through LiveData from a CurriculumViewModel scoped to the host activity.
 * onCreate reads the dashboard item and gets the view model, and onViewCreated sets up the header,
 * chart and list. onActivityCreated then attaches both observers, and onStart asks the repository
 * to load levels and progress when the network is up. Level results toggle a spinner, turn
 * failures into snackbar messages or rebuild the list, while the progress observer reacts only to
 * Success.
 */
package app.curriculum.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brasaren.vpsjangipur.R
import com.diegodobelo.expandingview.ExpandingItem
import com.diegodobelo.expandingview.ExpandingList
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import app.activity.model2.CurriculumViewModel
import app.activity.model2.Activity2.Level
import app.activity.model2.Progress
import app.base2.MvvmFragment
import app.dashboard2.ActivityItem
import app.result.Result
import app.ui.ColorPalette
import app.util.hide
import app.util.isNetworkAvailable
import app.util.show
import app.util.showSnackbar
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.util.concurrent.TimeoutException

class GrammarWritingFragment : MvvmFragment<CurriculumViewModel>() {

    /**
     * Set in onCreate from the arguments; ContentClickListener also reads it, so it must be set
     * before any click.
     */
    lateinit var mDashboardActivity: ActivityItem
    /**
     * Assigned in onViewCreated, which runs before onActivityCreated attaches the observer that
     * fills it.
     */
    private lateinit var mExpandingList: ExpandingList
    /**
     * One palette object supplies colours for both the level indicators and the pie slices through
     * nextColor.
     */
    private val mColors = ColorPalette.DEFAULT

    // Fills the expandable list with one item per level and one sub item per content
    private val itemsObserver = Observer<Result<List<Level>>> { result ->
        when (result) {
            is Result.Progress -> isProcessing(result.loading)
            is Result.Failure -> {
                // Unknown host maps to a server-host error, timeouts and refused connections map
                // to no-internet, and any other error maps to empty-data.
                val messageRes = when (result.e) {
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    is TimeoutException, is SocketTimeoutException,
                    is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    else -> com.brasaren.myelsalib.R.string.err_empty_data
                }
                showMessage(messageRes)
            }
            is Result.Success -> {
                // Clears earlier items so that a repeated Success, such as after onStart reloads,
                // does not append duplicate levels.
                mExpandingList.removeAllViews()
                // A Success is assumed to carry data; a null list throws here.
                result.data!!.forEach { level ->
                    val item: ExpandingItem = mExpandingList.createNewItem(R.layout.grammar_writing_expanding_layout)
                    item.setIndicatorColor(mColors.nextColor())
                    item.findViewById<TextView>(R.id.grammarWritingLevel)
                        .text = "Level ${level.level}"
                    // Creates exactly as many sub item views as the level has contents, so
                    // position indexes both in step.
                    item.createSubItems(level.contents.size)
                    for (position in 0 until item.subItemsCount) {
                        val view: View = item.getSubItemView(position)
                        view.run {
                            val content = level.contents[position]
                            findViewById<TextView>(R.id.grammarWritingContentName).let {
                                it.text = content.name
                            }
                            // The listener sits on the name text view only, not the whole sub item
                            // row.
                            findViewById<TextView>(R.id.grammarWritingContentName).let {
                                it.setOnClickListener(ContentClickListener(this@GrammarWritingFragment, content))
                            }
                        }
                    }
                }

            }
        }
    }

    // Shows the overall progress as a pie chart
    private val progressObserver = Observer<Result<Progress>> { result ->
        when (result) {
            is Result.Success -> {
                // As with levels, a Success without data throws.
                val progress = result.data!!
                requireView().findViewById<TextView>(R.id.grammarWritingHeader).show()
                val entries: ArrayList<PieEntry> = ArrayList()
                val colorList: ArrayList<Int> = ArrayList()
                // Adds one slice per activity progress entry, each with the next palette colour;
                // the red drawable is passed as the entry's icon.
                progress.activityProgress.forEach {
                    entries.add(
                        PieEntry(
                            it.progress.toFloat(), it.label,
                            ColorDrawable(Color.RED)
                        )
                    )
                    colorList.add(mColors.nextColor())
                }
                val dataSet = PieDataSet(entries, "Progress")
                dataSet.sliceSpace = 3f
                dataSet.selectionShift = 5f
                dataSet.colors = colorList
                val pieData = PieData(dataSet)
                // Because setUsePercentValues is on, each slice shows its share of the total, so
                // values 30 and 10 display as 75 and 25; the "00" pattern pads single digits, so 7
                // shows as 07.
                pieData.setValueFormatter(PercentFormatter(DecimalFormat("00")))
                pieData.setValueTextSize(11f)
                pieData.setValueTextColor(Color.WHITE)
                with(requireView().findViewById<PieChart>(R.id.grammarWritingProgressChart)) {
                    show()
                    data = pieData
                    // The centre text takes totalProgress as given, not the sum of the slices.
                    centerText = "${progress.totalProgress}%"
                    animateY(1000)
                    invalidate()
                }
            }
            else -> {}
        }
    }

    override fun getLayout() = R.layout.fragment_grammar_writing

    override fun getMenu(): Int = 0

    /**
     * Only the items observer calls this, on Result.Progress.
     */
    override fun isProcessing(loading: Boolean) {
        with(requireView().findViewById<View>(R.id.grammarWritingProgress)) {
            if (loading) show() else hide()
        }
    }

    /**
     * The snackbar is anchored on the progress view.
     */
    override fun showMessage(messageRes: Int) {
        requireView().findViewById<View>(R.id.grammarWritingProgress)
            .showSnackbar(messageRes)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.grammarWritingHeader).let {
            it.text = mDashboardActivity.activityDesc.toUpperCase()
        }
        view.findViewById<PieChart>(R.id.grammarWritingProgressChart).also { chart ->
            with(chart) {
                setUsePercentValues(true)
                description.isEnabled = false
                isDrawHoleEnabled = true
                holeRadius = 40f
                setHoleColor(Color.WHITE)
                // With entry labels and the legend turned off, the chart shows only percentage
                // values and the centre text.
                setDrawEntryLabels(false)
                legend.isEnabled = false
            }
        }
        mExpandingList = view.findViewById(R.id.expanding_grammar_writing_list)
    }

    override fun onStart() {
        super.onStart()
        // Loading starts on every onStart, so returning to the fragment reloads both; results
        // arrive through the LiveData observed in onActivityCreated. Without network, only a
        // message is shown. context!! throws if the fragment is detached.
        if (context!!.isNetworkAvailable())
            with(mViewModel) {
                repository.loadLevelContent(mDashboardActivity.activityId, userId, disposables)
                repository.loadOverallProgress(userId, disposables)
            }
        else showMessage(R.string.err_no_internet)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model comes from the host activity's scope; with no activity, creation fails.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(CurriculumViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")
        // Missing arguments or a missing parcelable under this key throws, so the fragment must be
        // created with the dashboard item in its bundle.
        mDashboardActivity = (arguments ?: throw RuntimeException("Invalid activity id"))
            .getParcelable<ActivityItem>("com.brasaren.vpsjangipur:BUNDLE_ACTIVITY")!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps each observer registered once if onActivityCreated runs
        // again for this fragment.
        mViewModel.grammarWritingResponse
            .also { liveData ->
                liveData.removeObserver(itemsObserver)
                liveData.observe(this, itemsObserver)
            }
        mViewModel.activityProgressResponse
            .also { liveData ->
                liveData.removeObserver(progressObserver)
                liveData.observe(this, progressObserver)
            }
    }
}
