/*
 * Shows a list of groups for the profile's institution, where each row can open a report-date
 * dialog. onCreate gets the GroupViewModel, onActivityCreated subscribes groupsObserver to its
 * group outcome, and onStart asks for the groups when the network is up. The observer turns each
 * Result into UI: a failure becomes a toast message id, and a success either fills the adapter's
 * shared groups list or shows the empty message. Each row's schedule area gets a
 * ScheduleClickListener that carries that row's group and the fragment's "type" argument.
 */
package app.quiz.metric

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brasaren.myelsalib.R
import com.brasaren.vpsjangipur.R as AppR

import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.group.model.Group
import app.group.model2.GroupViewModel
import app.result.Result

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import kotlinx.android.synthetic.main.item_meeting_details.view.*
import kotlinx.android.synthetic.main.view_common_list.*

import app.util.hide
import app.util.isNetworkAvailable
import app.util.show
import app.util.showToast

class MeetingListFragment : ViewModelFragment<GroupViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    override fun getLayout(): Int = AppR.layout.view_common_list

    override fun getMenu(): Int = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing the observer first means it stays attached only once, with this fragment as
        // owner, even if this callback runs again.
        mViewModel.getGroupOutcome.run {
            removeObserver(groupsObserver)
            observe(this@MeetingListFragment, groupsObserver)
        }

        setIcon(AppR.drawable.ic_arrow_back_white_24dp)
        setTitle("")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment, so it outlives configuration changes but not
        // the fragment itself.
        mViewModel = ViewModelProviders.of(this).get(GroupViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // The request is sent on every start, so the list reloads whenever the fragment becomes
        // visible again; with no network only a toast appears and the current rows stay.
        val institutionId = ProfilePrefs.getInstitutionId(context!!)
        if (activity!!.isNetworkAvailable())
            mViewModel.groups(institutionId.toString())
        else showToast("Please check your internet connection")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonList.setHasFixedSize(true)
        commonList.layoutManager = LinearLayoutManager(context)
        commonList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        commonList.itemAnimator = DefaultItemAnimator()
        // The adapter starts with an empty groups list; "type" comes from the fragment arguments
        // and must be present, because onBindViewHolder requires it to be non-null.
        commonList.adapter = MeetingAdapter(activity!!, arguments?.getString("type"))
    }

    private val groupsObserver = Observer<Result<List<Group>>> { result ->
        when (result) {
            is Result.Progress -> result.loading.run { isProcessing(this) }
            is Result.Failure -> result.e.run {
                // Refused connections and timeouts map to the no-internet message, an unknown host
                // to the server-host message, and any other error to the empty-data message; for
                // example, an UnknownHostException shows err_server_host.
                when (this) {
                    is ConnectException,
                    is SocketTimeoutException,
                    is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_empty_data
                }.run { showMessage(this) }
            }

            is Result.Success -> {
                // An empty result hides the RecyclerView and shows err_no_group in the
                // empty-message view instead.
                if (result.data!!.isEmpty()) {
                    commonEmptyMessage.show()
                    commonList.hide()
                    lblCommonEmptyMessage.setText(AppR.string.err_no_group)
                } else {
                    result.data.run {
                        commonList.show()
                        commonProgressBar.hide()
                        commonEmptyMessage.hide()
                        (commonList.adapter as MeetingAdapter).run {
                            // The adapter's list is replaced as a whole, and then a full data-set
                            // change redraws every row.
                            groups.clear()
                            groups.addAll(result.data!!)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    override fun isProcessing(loading: Boolean) {
    }

    override fun showMessage(message: Int) {
        showToast(message)
    }

    override fun onRefresh() {
    }

    /**
     * Adapter for List
     */
    class MeetingAdapter(
            var activity: FragmentActivity,
            var type: String?,
            val groups: ArrayList<Group> = ArrayList()
    ) : RecyclerView.Adapter<MeetingAdapter.MeetingViewHolder>() {

        override fun getItemCount(): Int = groups.size

        /**
         * Each bind sets the title from groupDescription and attaches a new listener that captures
         * this row's group, so a recycled view always opens the dialog for its current group.
         */
        override fun onBindViewHolder(holder: MeetingViewHolder, position: Int) {
            val group = groups[position]
            // Throws if the fragment was created without a "type" argument.
            val type = type!!
            with(holder.itemView) {
                lblMeetingTitle.text = group.groupDescription
                rl_schedule.setOnClickListener(
                        ScheduleClickListener(activity, group, type))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingViewHolder {
            return LayoutInflater.from(parent.context).inflate(AppR.layout.item_meeting_details, parent, false)
                    .run { MeetingViewHolder(this) }
        }

        class MeetingViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
