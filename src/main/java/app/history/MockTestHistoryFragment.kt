/*
 * Lists the current student's mock test history in a swipe-to-refresh RecyclerView backed by
 * MockTestViewModel. Every onStart and every swipe calls onRefresh. When the network is up,
 * onRefresh asks the view model's repository to load records for the student id; otherwise it
 * swaps the list for a no-internet message. A LiveData observer on the history outcome copies each
 * successful envelope's response list into the adapter and stops the refresh indicator, and each
 * row opens its record through HistoryItemClickListener.
 */
package app.history

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assessment2.MockTestViewModel
import app.base2.ViewModelFragment
import app.history.model.ResponseEnvelope
import app.history.model.ResponseFile
import app.result.Result
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_mockhistory.view.*

class MockTestHistoryFragment : ViewModelFragment<MockTestViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    override fun getLayout(): Int =
        R.layout.common_list

    override fun getMenu(): Int =
        0

    override fun isProcessing(value: Boolean) {
        commonSwipeRefresh.isRefreshing = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it lives as long as the fragment rather
        // than the activity.
        mViewModel = ViewModelProviders.of(this /*view fragment */).get(MockTestViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps exactly one registration of the same observer if this
        // runs again for a recreated activity.
        mViewModel.mockTestHistorOutcome.run {
            removeObserver(historyObserver)
            observe(this@MockTestHistoryFragment, historyObserver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commonSwipeRefresh.setOnRefreshListener(this)
        commonList.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@MockTestHistoryFragment.context)
            adapter = HistoryAdapter()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Reloading on every start refreshes the list each time the screen becomes visible again,
        // not only on first creation.
        onRefresh()
    }

    override fun onRefresh() {
        if (ViewUtils2.isNetworkAvailable(context!!)) {
            // The student id is read from ProfilePrefs and passed as text to the board-based mock
            // test load.
            val userId: String = app.account.ProfilePrefs.getStudentId(activity!!).toString()
            ViewUtils2.hide(commonMessage)
            ViewUtils2.show(commonList)
            mViewModel.repository.loadMockTestsByBoard(userId)
        } else {
            // Without a network the spinner is stopped here directly, because no load is started
            // that could stop it.
            commonSwipeRefresh.isRefreshing = false
            ViewUtils2.hide(commonList)
            commonMessage.run {
                ViewUtils2.show(this)
                ViewUtils2.setTopDrawable(this, R.drawable.ic_portable_wifi_off_white_24dp)
                text = ViewUtils2.getString(this@MockTestHistoryFragment, R.string.msg_no_internet)
            }
        }
    }

    private val historyObserver: Observer<Result<ResponseEnvelope>> = Observer { result ->
        when (result) {
            is Result.Success -> {
                // The adapter's own list is cleared and refilled in place, then the whole list is
                // redrawn; a null envelope throws at the forced non-null.
                commonList.adapter.let {

                    val responseEnvelope = result.data
                    with(it as HistoryAdapter) {
                        data.run {
                            val responseList = responseEnvelope!!.responseList
                            clear()
                            addAll(responseList)
                        }.also {
                            notifyDataSetChanged()
                        }
                    }
                }
                // Only a Success result stops the refresh indicator; this observer ignores all
                // other results.
                commonSwipeRefresh.isRefreshing = false
            }
            else -> {}
        }

    }

    private val historyRecords = ArrayList<ResponseFile>()

    override fun showMessage(id: Int) {
        ViewUtils2.toast(this, id)
    }

    class HistoryAdapter(internal val data: ArrayList<ResponseFile> = arrayListOf()) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryAdapter.HistoryViewHolder {
            return HistoryViewHolder(ViewUtils2.inflate(parent, R.layout.item_mockhistory))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            val item = data[position]

            holder.itemView.tv_mockTestName.text = item.fileName

            holder.itemView.tv_date.text = "Created on: ${item.creationDate}"

            holder.itemView.tv_board.text = "Board: ${item.board}, Class:${item.sClass}"
            // A new listener is attached on each bind, so a recycled row always opens the item
            // currently bound to it.
            holder.itemView.setOnClickListener(HistoryItemClickListener(holder, item))
        }

        class HistoryViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }
}
