/*
 * Shows a student's progress in each activity as a list. The view model's repository stream
 * becomes LiveData observed with the view's lifecycle, and then a load is requested for the
 * student id that newInstance stored in the arguments. Loading states drive the swipe-refresh
 * spinner. A failure or an empty list swaps the list for the empty-data message, and a success
 * fills ActivityProgressAdapter. Tapping a row starts ContentProgressActivity with that activity's
 * id, as text, and its label. mViewModel must be set in onCreate before onActivityCreated reads
 * its repository.
 */
package app.ui.progress

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.activity.model2.Activity2
import app.assessment3.Assessment.Progress
import app.activity.model2.ProgressViewModel
import app.base2.MvvmFragment
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.show
import app.util.showToast
import app.util.toLiveData
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.progress.ContentProgressActivity
import org.jetbrains.anko.startActivity

/**
 * The student's progress in each activity; choosing an activity opens the chart of its contents.
 */
class ProgressFragment : MvvmFragment<ProgressViewModel>() {

    /**
     * The adapter exists before any view, so the click handler reads context at click time. It
     * does nothing if the fragment is detached.
     */
    private val adapter = ActivityProgressAdapter { activity ->
        context?.startActivity<ContentProgressActivity>(
            "activityId" to activity.activityId.toString(),
            "label" to activity.label
        )
    }

    /**
     * Runs only while the view lifecycle is at least started, so the requireView calls in
     * isProcessing and showEmptyMessage find a view.
     */
    private val progressObserver = Observer<Result<Pair<List<Activity2.Progress>, List<Progress>>>> { result ->
        when (result) {
            is Result.Progress -> isProcessing(result.loading)
            is Result.Failure -> showEmptyMessage()
            is Result.Success -> {
                // A success ends the loading state before the rows are shown.
                isProcessing(false)
                // A Success is taken to carry data; a null here throws. Only the activity list,
                // the pair's first part, is read.
                val activities = result.data!!.first
                // An empty list is treated like a failure and shows the empty-data message.
                if (activities.isEmpty()) showEmptyMessage() else adapter.replace(activities)
            }
        }
    }

    override fun getLayout(): Int = R.layout.common_list

    override fun getMenu(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it outlives configuration changes. It must
        // be assigned here because onActivityCreated and the observer read it.
        mViewModel = ViewModelProviders.of(this).get(ProgressViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The stream is turned into LiveData before the load is requested. The subscription lives
        // in the view model's disposables, not the view's lifecycle, and it ends when they are
        // disposed.
        mViewModel.repository.progressStream.toLiveData(mViewModel.disposables).observe(viewLifecycleOwner, progressObserver)
        // requireArguments throws when no arguments were set, and the !! throws when the student
        // id is missing. Create the fragment through newInstance.
        mViewModel.repository.loadActivityProgress(requireArguments().getString(ARG_STUDENT_ID)!!, mViewModel.disposables)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs before onActivityCreated, so the list is wired before any result
        // arrives.
        view.findViewById<RecyclerView>(R.id.commonList).apply {
            layoutManager = LinearLayoutManager(context)
            // Qualified because inside apply a bare adapter would name the RecyclerView's own
            // property.
            adapter = this@ProgressFragment.adapter
        }
    }

    override fun showMessage(messageId: Int) = showToast(messageId)

    override fun isProcessing(value: Boolean) {
        // The swipe-refresh spinner is the only loading indicator on this screen.
        requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).isRefreshing = value
    }

    private fun showEmptyMessage() {
        isProcessing(false)
        // Hides the list and shows the message view in its place with the empty-data text.
        requireView().findViewById<RecyclerView>(R.id.commonList).hide()
        requireView().findViewById<TextView>(R.id.commonMessage).apply {
            show()
            setText(R.string.err_empty_data)
        }
    }

    /** One row per activity: its name and how much of it is done. */
    class ActivityProgressAdapter(private val itemClick: (Activity2.Progress) -> Unit) :
        RecyclerView.Adapter<ActivityProgressAdapter.ViewHolder>() {

        /**
         * Owned by the adapter: replace copies the given items in, so later changes to the
         * caller's list do not reach the rows.
         */
        private val activities = ArrayList<Activity2.Progress>()

        /**
         * Clears and refills the list, then redraws every row. The list is cleared first, so an
         * empty argument leaves no rows.
         */
        fun replace(newActivities: List<Activity2.Progress>) {
            activities.clear()
            activities.addAll(newActivities)
            notifyDataSetChanged()
        }

        override fun getItemCount() = activities.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(parent.inflate(R.layout.item_activity_progress))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val activity = activities[position]
            holder.itemView.findViewById<TextView>(R.id.activityProgressName).text = activity.label
            // The percent is shown as given with a sign added: 75 becomes "75%".
            holder.itemView.findViewById<TextView>(R.id.activityProgressPercent).text = "${activity.percent}%"
            // A new listener is set on each bind, so a recycled row always reports the item it now
            // shows.
            holder.itemView.setOnClickListener { itemClick(activity) }
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    companion object {
        private const val ARG_STUDENT_ID = "student_id"

        /**
         * Packs the student id under ARG_STUDENT_ID, which onActivityCreated requires.
         */
        fun newInstance(studentId: String) = ProgressFragment().apply {
            arguments = bundleOf(ARG_STUDENT_ID to studentId)
        }
    }
}
