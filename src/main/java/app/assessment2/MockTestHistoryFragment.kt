/*
 * Lists the student's mock test assignments in a swipe-refreshable list backed by
 * MockTestViewModel. onStart and each swipe call onRefresh, which requests assignments for the
 * stored student id, or shows a no-internet placeholder when offline. The view model's
 * studentAssignMockTestOutcome feeds historyObserver, which refills HistoryAdapter or shows an
 * empty-data placeholder. The host activity must implement HistoryItemListener, and each row
 * passes it to a HistoryItemClickListener.
 */
package app.assessment2

import app.util.hide
import app.util.resString
import app.util.setDrawable
import app.util.show
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.ViewModelFragment
import app.exam.AssignmentEnvelope
import app.exam.AssignmentFile
import app.account.ProfilePrefs
import app.result.Result
import app.util.*
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_list.*

class MockTestHistoryFragment : ViewModelFragment<MockTestViewModel>(), SwipeRefreshLayout.OnRefreshListener {


    // Set in onAttach and cleared in onDetach; onViewCreated reads it, so views are only built
    // while the fragment is attached.
    private var listener: HistoryItemListener? = null

    // Only Result.Success changes the screen; any other result is ignored. A success with null
    // data throws at the !! below.
    private val historyObserver = Observer<Result<AssignmentEnvelope>> {
        when(it){
            is Result.Success -> {
                val list = it.data!!.responseList
                if(!list.isNullOrEmpty()) {
                    commonSwipeRefresh.isRefreshing = false
                    commonMessage.hide()
                    commonList.show()
                    commonList.run {
                        // Clears and refills the adapter's own list in place, so each response
                        // fully replaces the rows shown before.
                        with(adapter as HistoryAdapter) {
                            with(items) {
                                clear()
                                addAll(list)
                            }
                            notifyDataSetChanged()
                        }
                    }
                } else {
                    // A null or empty list hides the list and shows the empty-data message
                    // instead.
                    showPlaceholder(R.string.err_empty_data,R.drawable.ic_assessment_white_24dp)
                }
            }
            else -> {}
        }

    }

    // Hides the list and shows a message with an icon in its place.
    fun showPlaceholder(messageRes: Int, iconRes: Int) {
        // The list is hidden here and is made visible again when data arrives.
        commonList.hide()
        commonMessage.show()
        commonMessage.setDrawable(iconRes)
        commonMessage.text = resString(messageRes)
    }

    override fun onRefresh() {
        // Offline, no request starts, so the spinner is stopped here and the no-internet message
        // replaces the list.
        if (context!!.isNetworkAvailable())
            mViewModel.fetchAssignments(ProfilePrefs.getStudentId(activity!!).toString())
        else {
            commonSwipeRefresh.isRefreshing = false
            showPlaceholder(R.string.msg_no_internet,R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }

    override fun showMessage(messageRes: Int) {
        showToast(messageRes)
    }

    override fun onStart() {
        super.onStart()
        onRefresh()
    }


    // Mirrors the processing flag onto the swipe spinner.
    override fun isProcessing(isProcessing: Boolean) {
        commonSwipeRefresh.isRefreshing = isProcessing
    }

    // Throws on a host that does not implement HistoryItemListener, because rows forward
    // unfinished items to it.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is HistoryItemListener){
            listener = context
        }else {
            throw RuntimeException("$context must implement OnContestHistoryItemSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its LiveData outlive configuration
        // changes.
        mViewModel = ViewModelProviders.of(this).get(MockTestViewModel::class.java)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        with(mViewModel.studentAssignMockTestOutcome){
            // Removing first keeps historyObserver from being registered twice if this runs again.
            removeObserver(historyObserver)
            observe(this@MockTestHistoryFragment,historyObserver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commonSwipeRefresh.setOnRefreshListener(this)
        commonList.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@MockTestHistoryFragment.context)
            // Non-null here only because onAttach ran first; the adapter keeps this reference
            // after onDetach clears the field.
            adapter = HistoryAdapter(listener!!)
        }
    }


    interface HistoryItemListener{
        fun onItemSelected(assignedmocktestId:String,path:String,filename:String,status:String)
    }

    // items is the mutable list that historyObserver clears and refills.
    class HistoryAdapter(val listener: HistoryItemListener,
        val items: ArrayList<AssignmentFile> = arrayListOf()
    ) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {



        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            return HistoryViewHolder(parent.inflate(R.layout.item_mockhistory))
        }

        override fun getItemCount(): Int = items.size

        /**
         * A new click listener is set on every bind, so a recycled row always acts on the item now
         * at this position.
         */
        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.run {

                findViewById<TextView>(R.id.tv_mockTestName).text = item.fileName
                findViewById<TextView>(R.id.tv_date).text = "Assign on: ${item.assignedOn}"
                findViewById<TextView>(R.id.tv_board).text = "Given by: ${item.teacherName}"


                setOnClickListener(HistoryItemClickListener(holder,item,listener))
            }


        }



        class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view)

    }


    // This layout supplies commonSwipeRefresh, commonList and commonMessage, reached through
    // synthetic view accessors.
    override fun getLayout(): Int =
        R.layout.common_list
    override fun getMenu(): Int =
        0

}
