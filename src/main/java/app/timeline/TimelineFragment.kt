/*
 * Shows a student's timeline in a swipe-to-refresh list, driven by a ProgressViewModel shared with
 * the host activity. onStart and pull-to-refresh ask the view model for the timeline using the
 * studentsID argument. Results come back through timelineResponse to dataObserver: it toggles the
 * spinner on progress, fills TimelineAdapter on data, and shows an empty-state message on failure
 * or an empty list. newInstance is how the required studentsID argument gets set.
 */
package app.timeline

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.activity.model2.ProgressViewModel
import app.activity.model2.Timeline
import app.base2.MvvmFragment
import app.result.Result
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.github.vipulasri.timelineview.TimelineView
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_timeline.view.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

@Suppress("DEPRECATION")
class TimelineFragment : MvvmFragment<ProgressViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    override fun getLayout(): Int =
        R.layout.common_list
    override fun getMenu(): Int =
        0

    override fun isProcessing(loading: Boolean) {
        commonSwipeRefresh.isRefreshing = loading
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first keeps dataObserver registered only once when the activity is created
        // again for the same fragment. dataObserver is already set here because property
        // initializers run at construction.
        mViewModel.timelineResponse.removeObserver(dataObserver)
        mViewModel.timelineResponse.observe(this, dataObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity shares one view model with other fragments of that activity.
        // Creating this fragment without an activity throws.
        mViewModel = ViewModelProviders.of(activity ?: throw RuntimeException("Invalid activity"))[ProgressViewModel::class.java]
    }

    override fun onRefresh() {
        if (activity != null) {
            // The activity check skips a refresh after detach. Offline, only a toast is shown and
            // the list keeps its last state.
            if (ViewUtils2.isNetworkConnected(context!!)) getTimeline() else showMessage(R.string.err_no_internet)
        }
    }

    override fun onStart() {
        super.onStart()
        // Fetches on every start, so returning to the screen reloads the timeline.
        if (ViewUtils2.isNetworkConnected(context!!)) getTimeline() else showMessage(R.string.err_no_internet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonSwipeRefresh.setOnRefreshListener(this)
        commonList.setHasFixedSize(true)
        commonList.layoutManager = LinearLayoutManager(commonList.context)
        // The adapter is created once per view and reached later by casting commonList.adapter in
        // dataObserver.
        commonList.adapter = TimelineAdapter()
    }

    override fun showMessage(messageId: Int) = ViewUtils2.showToast(this, messageId)

    /**
     * Swaps the list for a message with an icon. A later non-empty success shows the list again.
     */
    fun showEmptyState() {
        ViewUtils2.hide(commonList)
        ViewUtils2.show(commonMessage)
        ViewUtils2.setDrawable(commonMessage, R.drawable.ic_timeline_white_24dp)
        commonMessage.text = ViewUtils2.getString(this, R.string.msg_empty_timeline)
    }

    /**
     * Throws if the studentsID argument is missing, so create this fragment through newInstance.
     */
    private fun getTimeline() = mViewModel.getTimeline(arguments?.getString("studentsID")!!)

    private val dataObserver = Observer<Result<List<Timeline>>> {
        when (it) {
            is Result.Progress -> isProcessing(it.loading)
            is Result.Failure -> {
                // err_empty_data is the fallback for any exception not matched below. For example,
                // a SocketTimeoutException gives msg_no_internet, and an UnknownHostException
                // gives err_server_host.
                var messageId = com.brasaren.myelsalib.R.string.err_empty_data
                when (it.e) {
                    is ConnectException -> messageId = com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> messageId = com.brasaren.myelsalib.R.string.msg_no_internet
                    is TimeoutException -> messageId = com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> messageId = com.brasaren.myelsalib.R.string.err_server_host
                }
                showMessage(messageId)
                showEmptyState()
            }
            is Result.Success -> {
                // A Success with null data throws here. An empty list counts as no data and shows
                // the empty state.
                if (it.data!!.isNotEmpty()) {
                    ViewUtils2.show(commonList)
                    ViewUtils2.hide(commonMessage)
                    val adapter = commonList.adapter as TimelineAdapter
                    // Contents are replaced, not appended, so repeated refreshes don't duplicate
                    // rows.
                    adapter.contents.clear()
                    adapter.contents.addAll(it.data!!)
                    // A full refresh is needed because a changed size can change the first and
                    // last rows' view types.
                    adapter.notifyDataSetChanged()
                } else showEmptyState()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class TimelineAdapter(val contents: ArrayList<Timeline> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = contents.size

        /**
         * The timeline library picks each row's line style from its position and the total count,
         * so the first and last rows can draw differently from middle rows.
         */
        override fun getItemViewType(position: Int): Int = TimelineView.getTimeLineViewType(position, itemCount)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder as TimelineViewHolder).bind(contents[position])

        /**
         * The view type reaches the holder so its line is set up once, at creation.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TimelineViewHolder(ViewUtils2.inflate(parent, R.layout.item_timeline), viewType)

        inner class TimelineViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {

            init {
                // The line is styled only here, so a holder is reused only for rows of the same
                // view type.
                view.timelineView.initLine(viewType)
            }

            fun bind(timeline: Timeline) {
                itemView.timelineTitle.text = timeline.contentName
                itemView.timelineTime.text = timeline.cachedFilePath
                itemView.timelineDate.text = timeline.cachedTitle
                // Every row gets the same play icon as its marker.
                itemView.timelineView.setMarker(ViewUtils2.getDrawable(ViewUtils2.getContext(itemView), com.brasaren.myelsalib.R.drawable.ic_play_circle_filled_white_36dp))
            }

        }

    }

    companion object {
        @JvmStatic
        fun newInstance(id: String): TimelineFragment = TimelineFragment().apply { arguments = bundleOf("studentsID" to id) }
    }

}
