/*
 * Shows the signed-in user's contest history as a list of cards, each with its title, marks and
 * date. Each time the fragment starts, it checks the network, reads the student id and role from
 * ProfilePrefs, and runs the view model's history request through ContestHistoryMapper and the two
 * observers. The results reach the screen through the view model's contestHistory LiveData, which
 * historyObserver copies into the HistoryAdapter. A tap on a card goes from ItemClickListener to
 * the adapter's onItemClick lambda and then to the host activity, which must implement
 * OnContestHistoryItemSelectedListener.
 */
package app.contest

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.contest.ContestViewModel.Companion.ContestHistoryErrorObserver
import app.contest.ContestViewModel.Companion.ContestHistoryMapper
import app.contest.ContestViewModel.Companion.ContestHistoryObserver
import app.util.ViewUtils2
import app.util.addTo
import app.util.applySchedulers
import app.util.isNetworkAvailable
import app.util.hide
import app.util.show
import app.util.inflate
import app.util.setDrawable
import app.utils.SpannableHelper
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_contest_history.view.*
import java.util.Date

class ContestHistoryFragment : ViewModelFragment<ContestViewModel>() {
    /**
     * Set in onAttach and cleared in onDetach, so the click lambda uses a null-safe call and does
     * nothing while detached.
     */
    private var listener: OnContestHistoryItemSelectedListener? = null

    override fun getLayout(): Int {
        return R.layout.common_list_horizontal_progress
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun showMessage(messageId: Int) {
        ViewUtils2.showToast(this, messageId)
    }

    override fun isProcessing(processing: Boolean) {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment attaches only to hosts that implement the callback interface; any other
        // host fails at once here, not later on a tap.
        if (context !is OnContestHistoryItemSelectedListener) {
            throw RuntimeException("$context must implement OnContestHistoryItemSelectedListener")
        } else {
            this.listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the fragment from holding the activity after it detaches.
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the same view model and its contestHistory LiveData outlive
        // configuration changes.
        mViewModel = ViewModelProviders.of(this).get(ContestViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible, so the history is requested again
        // each time. With no network, only a toast and a message are shown and no request is made.
        if (context!!.isNetworkAvailable()) {
            val id = ProfilePrefs.getStudentId(context!!).toString()
            val role = ProfilePrefs.getUserRole(context!!)
            mViewModel.setLoading(true)
            // The subscription is added to the view model's disposables, so the view model
            // controls when the request is cancelled.
            mViewModel.contestService.getUserContestHistory(id, role)
                .map(ContestHistoryMapper(mViewModel))
                .applySchedulers(mViewModel.scheduler)
                .subscribe(ContestHistoryObserver(mViewModel), ContestHistoryErrorObserver(mViewModel))
                .addTo(mViewModel.disposables)
        } else {
            ViewUtils2.showToast(this, R.string.err_no_internet)
            commonHorizontalMessage.text = ViewUtils2.getString(this, R.string.msg_no_internet)
            commonHorizontalMessage.setDrawable(R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Refreshing the items never changes the list's own size, so the RecyclerView can skip
        // relayout of itself.
        commonHorizontalList.setHasFixedSize(true)
        commonHorizontalList.layoutManager = LinearLayoutManager(context)
        // Today's date is formatted as "dd MMMM yyyy" and compared with strDate as a plain string,
        // so the block applies only when strDate uses exactly the same pattern.
        commonHorizontalList.adapter = HistoryAdapter(onItemClick = { item ->
            val date = ViewUtils2.formatDate(Date(), "dd MMMM yyyy")
            // a contest from today's date cannot be opened from the history
            if (item.strDate != date) {
                listener?.onContestHistoryItemSelected(item)
            } else {
                ViewUtils2.showToast(this, R.string.msg_same_contest_date)
            }
        })
        setTitle(R.string.title_fragment_contest_history)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first keeps historyObserver from being registered twice if onActivityCreated
        // runs again for this instance; observing with this ties delivery to the fragment's
        // lifecycle.
        mViewModel.contestHistory.removeObserver(historyObserver)
        mViewModel.contestHistory.observe(this, historyObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An empty list hides the list and shows the empty-history message. A non-empty list replaces
     * every adapter item and redraws everything. The cast relies on the HistoryAdapter that
     * onViewCreated installed.
     */
    private val historyObserver = Observer<List<Contest.History>> {
        if (it.isEmpty()) {
            commonHorizontalList.hide()
            commonHorizontalMessage.text = ViewUtils2.getString(this, R.string.err_empty_history)
            commonHorizontalMessage.setDrawable(R.drawable.ic_trophy_white_24dp)
        } else {
            commonHorizontalMessage.hide()
            commonHorizontalList.show()
            (commonHorizontalList.adapter as HistoryAdapter).apply {
                items.clear()
                items.addAll(it)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * items is a mutable list that historyObserver refills, and onItemClick is handed to every
     * view holder.
     */
    class HistoryAdapter(val items: ArrayList<Contest.History> = arrayListOf(),
                         val onItemClick: (Contest.History) -> Unit):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            val viewHolder = holder as HistoryViewHolder
            val item = items[position]
            viewHolder.itemView.contestTitle.text = item.desc
            // it.length is read before the append, so for marks 40 the span starts at 6, just
            // after "Marks\n", and "40" is drawn 1.5 times larger on the second line.
            viewHolder.itemView.contestMarks.text =
                SpannableHelper.createBuilder("Marks\n").also { SpannableHelper.appendSpan(it, item.marks.toString(),
                    RelativeSizeSpan(1.5f), it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
            viewHolder.itemView.contestDate.text = item.strDate

            // A new listener is set on every bind, so a recycled view always reports the item it
            // currently shows.
            viewHolder.itemView.setOnClickListener(ItemClickListener(viewHolder, item))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return HistoryViewHolder(parent.inflate(R.layout.item_contest_history), onItemClick)
        }

        /**
         * The holder carries only the click callback, which ItemClickListener reads.
         */
        class HistoryViewHolder(view: View, val onItemClick: (Contest.History) -> Unit):
            RecyclerView.ViewHolder(view)
    }

    /**
     * Implemented by the host activity, which gets each selected history item.
     */
    interface OnContestHistoryItemSelectedListener {
        fun onContestHistoryItemSelected(item: Contest.History)
    }
}
