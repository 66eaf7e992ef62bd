/*
 * Shows a learner's module timeline in a swipe-to-refresh list, backed by a DashboardViewModel
 * scoped to this fragment. A refresh runs on every start and on each swipe, asking the view
 * model's repository for the timeline of the "id" argument. Results come back only through one
 * observer on timelineOutcome2, which drives the spinner, shows an error toast with an empty
 * state, or rebuilds the list. The list's rows come from TimelineAdapter, whose contents the
 * observer replaces wholesale, and each row shows up to four fixed activity slots.
 */
package app.quiz.metric

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.activity.model.ActivityDetail
import app.activity.model.ActivityResponse
import app.base2.MvvmFragment
import app.dashboard2.DashboardViewModel
import app.result.Result
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.concurrent.TimeoutException
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_communicationtimeline.view.*

class CommunicationTimelineFragment : MvvmFragment<DashboardViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    override fun getMenu(): Int = 0

    override fun getLayout(): Int = R.layout.common_list

    private val timelineItems = ArrayList<ActivityDetail>()

    override fun isProcessing(processing: Boolean) {
        // Ties the base class's processing flag directly to the swipe spinner, so the same spinner
        // serves pull-to-refresh and programmatic loads.
        commonSwipeRefresh.isRefreshing = processing
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first keeps a single registration if onActivityCreated runs again for the same
        // fragment; LiveData ignores removal of an observer it does not hold.
        mViewModel.timelineOutcome2.removeObserver(outcomeObserver)
        mViewModel.timelineOutcome2.observe(this@CommunicationTimelineFragment, outcomeObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onActivityCreated and onStart, which both dereference mViewModel; the
        // provider is keyed on this fragment, so the view model lives as long as the fragment
        // does.
        mViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
    }

    override fun onRefresh() {
        // Requires an attached context and a non-null "id" string argument; either missing throws
        // a NullPointerException through the !! operators.
        val ctx = context!!
        if (ViewUtils2.isNetworkAvailable(ctx)) {
            with(mViewModel) {
                // The call's return value is not used; this fragment reacts to the load only
                // through outcomeObserver, and role is taken from the view model as it stands.
                repository.getTimeline(arguments?.getString("id")!!, role)
            }
        } else {
            // With no network, no request is made and the list keeps whatever it last showed.
            ViewUtils2.showToast(this@CommunicationTimelineFragment, R.string.err_no_internet)
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads every time the fragment becomes visible, not just on first creation.
        onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonSwipeRefresh.setOnRefreshListener(this@CommunicationTimelineFragment)
        with(commonList) {
            // Fixed size lets RecyclerView skip re-measuring itself when notifyDataSetChanged
            // swaps the contents.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // A fresh, empty adapter is installed here; outcomeObserver later casts
            // commonList.adapter back to TimelineAdapter, so replacing it with another type would
            // break that cast.
            adapter = TimelineAdapter()
        }

    }

    override fun showMessage(messageRes: Int) {
        ViewUtils2.showToast(this@CommunicationTimelineFragment, messageRes)
    }

    // Used both for failures and for a successful response with no items, so the user sees the
    // same empty message in either case.
    fun showEmptyState() {
        ViewUtils2.hide(commonList)
        ViewUtils2.show(commonMessage)
        ViewUtils2.setDrawable(commonMessage,R.drawable.ic_timeline_white_24dp)
        commonMessage.text = ViewUtils2.stringOf(this@CommunicationTimelineFragment, R.string.msg_empty_timeline)
    }

    private val outcomeObserver = Observer<Result<ActivityResponse>> { outcome ->
        when (outcome) {
            is Result.Progress -> {
                // Progress only toggles the spinner and leaves list and message visibility
                // unchanged.
                commonSwipeRefresh.isRefreshing = outcome.loading
            }
            is Result.Failure -> {
                val error = outcome.e
                with(this) {
                    // Connection refusals and both timeout types share the no-internet message, an
                    // unknown host gets its own server message, and any other exception falls back
                    // to the empty-data message.
                    val messageRes = when (error) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    }
                    ViewUtils2.showToast(this@CommunicationTimelineFragment, messageRes)
                    // After any failure the list is hidden, even if earlier data had been shown.
                    showEmptyState()
                }
            }
            is Result.Success -> {
                // A Success is assumed to carry non-null data; null data throws here.
                val list = outcome.data!!.responseList
                if (list.complete.isEmpty() && list.incomplete.isEmpty()) {
                    showEmptyState()
                } else {
                    ViewUtils2.show(commonList)
                    ViewUtils2.hide(commonMessage)
                    // The buffer is cleared before refilling so repeated refreshes do not pile up
                    // duplicate rows.
                    timelineItems.clear()

                    // Complete items are added before incomplete ones, so with 2 complete and 1
                    // incomplete the rows are indices 0 and 1 complete, then index 2 incomplete,
                    // regardless of any other ordering in the response.
                    if (list.complete.isNotEmpty()) {
                        list.complete.forEach { completed ->
                            timelineItems.add(completed)
                        }
                    }

                    if (list.incomplete.isNotEmpty()) {
                        list.incomplete.forEach { incomplete ->
                            timelineItems.add(incomplete)
                        }
                    }

                    // The adapter's own list is cleared and refilled from the buffer rather than
                    // shared with it, and a full data-set change is signalled because no per-item
                    // diff is computed.
                    with(commonList.adapter as TimelineAdapter) {
                        val updates = timelineItems
                        contents.clear()
                        contents.addAll(updates)
                        notifyDataSetChanged()
                    }
                }
            }

        }
    }

    // Holds its rows in contents, which starts empty and is filled only by the fragment's
    // observer.
    class TimelineAdapter(val contents: ArrayList<ActivityDetail> = arrayListOf())
        : RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder = TimelineViewHolder(
                ViewUtils2.inflate(parent, R.layout.item_communicationtimeline))

        override fun getItemCount(): Int = contents.size

        override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
            val communication = contents[position]
            with(holder.itemView) {
                // Hidden on every bind, so this view never appears in any row.
                ViewUtils2.hide(timelineDate.timelineDate)
                timelineTitle.text = "Module ${communication.level}"
                timelineTime.text = communication.percent.toString() + "%"

                // completionDate must match the pattern "yyyy-MM-dd HH:mm:ss"; the parsed value is
                // re-rendered as day, full month name and year.
                val dt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val currentDate = dt.parse(communication.completionDate)
                val readableDate = SimpleDateFormat("dd MMMM yyyy").format(currentDate)
                tv_date.text = readableDate

                assessmentOutcome.text = communication.assessmentPercent.toString() + "%"

                // Completion icons are only shown for items with status "I"
                val firstActivity = communication.activityDtls[0]
                // Slot 0 is shown only when the first activity's description is "Reading" (case
                // ignored); any other description hides the reading row. Reading activityDtls[0]
                // with no size check requires every item to carry at least one activity.
                if (firstActivity.activityDescription.equals("Reading", ignoreCase = true)) {
                    timelineReadingTime.text = "${communication.activityDtls[0].percentage}%"
                    // The check icon is only set when status is "I"; for any other status it is
                    // cleared so a recycled view does not keep an old one.
                    if (communication.status == "I") {
                        // The tick appears only when the percentage's text is exactly "100", so a
                        // value whose text differs from that, such as one printed with a decimal
                        // part, shows no tick.
                        if (communication.activityDtls[0].percentage.toString() == "100") {
                            timelineReadingTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_green_24dp, 0, 0, 0)
                        } else {
                            timelineReadingTime.setCompoundDrawablesWithIntrinsicBounds(
                                    0, 0, 0, 0
                            )
                        }
                    } else {
                        timelineReadingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    ViewUtils2.show(ll_Readingtimeline)
                    timelineReadingTitle.text = communication.activityDtls[0].activityDescription
                } else {
                    ViewUtils2.hide(ll_Readingtimeline)
                }

                // Later slots check the list size first, so items with fewer activities just hide
                // the missing rows instead of failing.
                if (communication.activityDtls.size > 1) {
                    val secondActivity = communication.activityDtls[1]
                    // Slot 1 is matched to "Listening"; every branch below either shows or hides a
                    // row, so a recycled view never keeps visibility from its previous item.
                    if (secondActivity.activityDescription.equals("Listening", ignoreCase = true)) {
                        timelineListeningTime.text = "${communication.activityDtls[1].percentage}%"
                        if (communication.status == "I") {
                            if (communication.activityDtls[1].percentage.toString() == "100") {
                                timelineListeningTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_green_24dp, 0, 0, 0)
                            } else {
                                timelineListeningTime.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, 0, 0
                                )
                            }
                        } else {
                            timelineListeningTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        ViewUtils2.show(ll_Speakingtimeline)
                        timelineListeningTitle.text = communication.activityDtls[1].activityDescription
                    } else {
                        ViewUtils2.hide(ll_Speakingtimeline)
                    }
                } else {
                    ViewUtils2.hide(ll_Speakingtimeline)
                }
                // Slot 2 is matched to "Speaking" by position, so a "Speaking" entry at any other
                // index is not shown in this slot.
                if (communication.activityDtls.size > 2) {
                    val thirdActivity = communication.activityDtls[2]
                    if (thirdActivity.activityDescription.equals("Speaking", ignoreCase = true)) {

                        timelineSpeakingTime.text = "${communication.activityDtls[2].percentage}%"
                        if (communication.status == "I") {
                            if (communication.activityDtls[2].percentage.toString() == "100") {
                                timelineSpeakingTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_green_24dp, 0, 0, 0)
                            } else {
                                timelineSpeakingTime.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, 0, 0
                                )
                            }
                        } else {
                            timelineSpeakingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        ViewUtils2.show(ll_Speakingtimeline)
                        timelineSpeakingTitle.text = communication.activityDtls[2].activityDescription
                    } else {
                        ViewUtils2.hide(ll_Speakingtimeline)
                    }
                } else {
                    ViewUtils2.hide(ll_Speakingtimeline)
                }
                // Slot 3 is matched to "Writing" and only when at least four activities are
                // present; a fifth or later activity is never shown.
                if (communication.activityDtls.size > 3) {
                    val fourthActivity = communication.activityDtls[3]
                    if (fourthActivity.activityDescription.equals("Writing", ignoreCase = true)) {
                        timelineWritingTime.text = "${communication.activityDtls[3].percentage}%"
                        if (communication.status == "I") {
                            if (communication.activityDtls[3].percentage.toString() == "100") {
                                timelineWritingTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_green_24dp, 0, 0, 0)
                            } else {
                                timelineWritingTime.setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0, 0, 0
                                )
                            }
                        } else {
                            timelineWritingTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        ViewUtils2.show(ll_Writingtimeline)
                        timelineWritingTitle.text = communication.activityDtls[3].activityDescription
                    } else {
                        ViewUtils2.hide(ll_Writingtimeline)
                    }
                } else {
                    ViewUtils2.hide(ll_Writingtimeline)
                }
            }
        }

        /**
         * Has no fields of its own; binding reaches the row's child views through itemView
         * directly.
         */
        inner class TimelineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
