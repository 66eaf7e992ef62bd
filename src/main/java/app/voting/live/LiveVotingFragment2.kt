/*
 * Shows a live voter list that refreshes from VotingViewModel every 16 seconds and scrolls itself.
 * refreshRunnable and onStart call loadVotingDetails, and the results come back through voterList
 * to voteObserver, which fills VotingAdapter and restarts the scroll loop. Each loop runs on its
 * own main-thread Handler. That Handler is replaced rather than duplicated, and both loops stop in
 * onDestroy.
 */
package app.voting.live

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.base2.ViewModelFragment
import app.util.resString
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.setHtml
import app.util.show
import app.util.showToast
import app.vote.response.v2.VoteResultDetail
import app.vote.response.v2.VoterDetail
import app.voting.live.data.VotingViewModel
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.util.horizontalbar.CustomLinearLayoutManager
import kotlinx.android.synthetic.main.item_voting.view.*
import kotlinx.android.synthetic.main.votingviewlist.*

class LiveVotingFragment2 : ViewModelFragment<VotingViewModel>() {
	override fun getLayout(): Int {
		return R.layout.votingviewlist
	}

	override fun getMenu(): Int {
		return 0
	}

	@Override
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Scoped to this fragment, so the view model and its LiveData outlive configuration
		// changes.
		mViewModel = ViewModelProviders.of(this).get(VotingViewModel::class.java)

	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Bound to viewLifecycleOwner, so results are delivered only while the view exists, and
		// the observer goes away with the view.
		mViewModel.voterList.observe(viewLifecycleOwner, voteObserver)
	}




	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val votingList = votingList!!
		votingList.show()
		// Drops any refresh loop left by an earlier view, so refreshes do not double up.
		if(null != refreshHandler) {
			refreshHandler?.removeCallbacks(refreshRunnable)
			refreshHandler = null
		}
		refreshHandler = Handler()
		refreshHandler?.post(refreshRunnable)
		val context = votingList.context
		val layoutManager = CustomLinearLayoutManager(context)
		votingList.layoutManager = layoutManager
		votingList.setHasFixedSize(true)
		votingList.adapter = VotingAdapter(context)
	}

	override fun onStart() {
		super.onStart()
		// Needs an attached activity, since the !! fails otherwise.
		if (activity?.isNetworkAvailable()!!) mViewModel.loadVotingDetails() else showEmptyState()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The refresh loop touches views through showEmptyState, so it must stop together with the
		// view.
		refreshHandler?.removeCallbacks(refreshRunnable)
		refreshHandler = null
	}


	override fun onDestroy() {
		super.onDestroy()
		if(null != scrollHandler) {
			scrollHandler?.removeCallbacks(scrollRunnable)
			scrollHandler = null
		}
		if(null != refreshHandler) {
			refreshHandler?.removeCallbacks(refreshRunnable)
			refreshHandler = null
		}
	}

	override fun showMessage(msgResId: Int) {
		showToast(msgResId)
	}

	private var scrollHandler: Handler? = null
	private var refreshHandler: Handler? = null
	// Kept across loop restarts, so new data resumes scrolling from the last position.
	private var scrollIndex = 0

	// Scrolls the list back and forth, one item every 600 ms
	private val scrollRunnable = object : Runnable {
		private var scrollForward = true
		override fun run() {
			val votingList = votingList
			if(null!= votingList && null!= votingList.adapter && scrollIndex < adapter.itemCount) {
				// With 3 items the index runs 0→1→2→1→0→1 and so on: reaching 0 turns it forward,
				// and reaching itemCount-1 turns it back. If the list shrinks so scrollIndex is no
				// longer below itemCount, the loop stops reposting.
				if (scrollIndex == 0) scrollForward = true
				else if (scrollIndex == adapter.itemCount - 1) scrollForward = false
				if (scrollForward) scrollIndex++ else scrollIndex--
				votingList.smoothScrollToPosition(scrollIndex)
				scrollHandler?.postDelayed(this, 600)
			}
		}
	}
	private val refreshRunnable = object : Runnable {
		override fun run() {
			// Reposts itself every 16 s whatever the outcome, until a lifecycle method removes it.
			if(activity!!.isNetworkAvailable()) {
				mViewModel.loadVotingDetails()
			}
			else  {
				showEmptyState()
			}
			refreshHandler?.postDelayed(this, 16000)
		}
	}

	private val adapter
		get() = votingList?.adapter as VotingAdapter

	override fun isProcessing(processing: Boolean) {
		if (processing) votingProgress!!.show() else votingProgress!!.hide()
	}

	private val voteObserver = Observer<VoteResultDetail> { result ->
		if( "success" == result?.attributes?.status ) {
			// A success response must carry avatarDtls, since the !! fails without it.
			val list = result?.responseList?.avatarDtls!!
			val commonMessage = commonMessage
			commonMessage.hide()
			votingList.show()
			if(null!=votingList && !list.isEmpty() && null!= votingList.adapter) {
				// Replacing the handler ends any earlier scroll loop before the new one starts.
				if(null != scrollHandler) {
					scrollHandler?.removeCallbacks(scrollRunnable)
					scrollHandler = null
				}
				scrollHandler = Handler()
				scrollHandler?.post(scrollRunnable)
				adapter.apply {
					voters.clear()
					voters.addAll(list)
					notifyDataSetChanged()
				}
			}
		}
	}

	// Leaves the last loaded rows in votingList, because only the chart is hidden.
	private fun showEmptyState() {
		votingBarChart.hide()
		commonMessage.show()
		commonMessage.setDrawable(R.drawable.ic_assignment_white_24dp)
		commonMessage.text = resString(R.string.err_empty_content)
	}

	class VotingAdapter(
		context: Context,
		val voters: ArrayList<VoterDetail> = ArrayList()
	) : RecyclerView.Adapter<VotingAdapter.VotingViewHolder>() {

		inner class VotingViewHolder(view: View) : RecyclerView.ViewHolder(view)

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VotingViewHolder(parent.inflate(R.layout.item_voting))
		override fun getItemCount() = voters.size
		override fun onBindViewHolder(holder: VotingViewHolder, position: Int) {
			val voterDetail = voters[position]
			// Each row is HTML: the user name in large yellow, the description in white, then the
			// avatar name in yellow.
			val oldText = "<font color='#FFFF00'><big>"
			val db = StringBuilder(oldText)
			db.append(htmlText(voterDetail.userName)).append("</big></font>").append(" <font color='#FFFFFF'>")
			db.append(htmlText(voterDetail.desc))
			db.append("</font>  <font color='#FFFF00'> <big>")
			db.append(htmlText(voterDetail.avatarName)).append("</font>")

			holder.itemView.tv_voter.setHtml(db.toString())
		}

		/**
		 * Escapes HTML so a name like "A&B" shows literally, appearing as A&amp;B in the markup. A
		 * null value is written as the text "null".
		 */
		private fun htmlText(value: Any?): String = TextUtils.htmlEncode(value.toString())
	}

}
