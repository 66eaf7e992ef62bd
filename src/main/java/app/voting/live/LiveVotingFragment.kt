/*
 * Shows a live voting bar chart and sends a vote when the user taps one of its bars. The view
 * model is scoped to the activity. Three LiveData streams drive the screen. userVote feeds
 * optionsObserver with the user's current vote state. submitResult feeds barObserver after a vote
 * is submitted. voteCount feeds resultObserver with the totals. Both LiveVotingObserver instances
 * write straight into this fragment's internal fields and then call buildBars, so those fields are
 * state shared with that class. A successful vote therefore leads to submitResult, then
 * loadVoteCount, then voteCount, and that last step locks further voting.
 */
package app.voting.live

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.balance.BalanceItem
import app.balance.OnItemClickListener
import app.base2.ViewModelFragment
import app.model.avatar.AvatarIds
import app.model.avatar.detail.AvatarPayload
import app.ui.ColorPalette
import app.util.hide
import app.util.isNetworkAvailable
import app.account.ProfilePrefs
import app.util.setDrawable
import app.util.show
import app.util.showToast
import app.vote.response.AvatarItem
import app.vote.response.VoteResult
import app.voting.live.data.VotingViewModel
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.util.horizontalbar.HorizontalBar

class LiveVotingFragment : ViewModelFragment<VotingViewModel>(), OnItemClickListener {

    // Becomes 1 once the vote count has arrived; further clicks only show a message
    internal var voteStatus = 0
    /**
     * Overall vote count from the latest response; buildBars passes it to every bar as the shared
     * total.
     */
    internal var totalVotes = 0
    private var listener: OnLiveVotingListener? = null
    private val colorPalette = ColorPalette.DEFAULT
    /**
     * Filled from the response's votedFor when the user-vote list comes back empty; it is only
     * read by the "already voted" toast.
     */
    internal var votedOption = ""
    /**
     * Rows the chart is built from; the observers clear and refill this list before each buildBars
     * call.
     */
    internal var votingItems: ArrayList<AvatarItem?> = arrayListOf()
    /**
     * Watches userVote; the VOTE_COUNT kind handles the user's own vote state, not the totals.
     */
    private val optionsObserver = LiveVotingObserver<VoteResult>(LiveVotingObserver.VOTE_COUNT,
        this)
    val resultObserver = LiveVotingObserver<VoteResult>(LiveVotingObserver.VOTE_CAST,
        this)

    override fun onItemClick(item: BalanceItem?) {
        if (voteStatus != 1) {
            if (activity?.isNetworkAvailable()!!) {
                val avatarIds = AvatarIds().apply {
                    // The tapped bar's index goes out as the avatar id, together with the stored
                    // student id; the answer arrives later through submitResult.
                    this.avatarId = item!!.index
                    this.userId = ProfilePrefs.getStudentId(activity!!)
                }
                mViewModel?.submitVote(avatarIds)
            } else {
                // Without network no vote is sent and the chart is swapped for the empty message.
                showEmptyState()
            }
        } else {
            showToast("You have already voted for $votedOption")
        }
    }

    override fun isProcessing(loading: Boolean) {
        if (loading) {
            requireView().findViewById<ProgressBar>(R.id.votingProgress).show()
        } else {
            requireView().findViewById<ProgressBar>(R.id.votingProgress).hide()
        }

    }

    override fun getLayout(): Int = R.layout.votingviewlist

    override fun getMenu(): Int = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This observer uses the fragment as its owner, and the fragment outlives its view, so
        // removing it first keeps a single registration if this runs again for a new view.
        mViewModel.userVote.apply {
            removeObserver(optionsObserver)
            observe(this@LiveVotingFragment, optionsObserver)
        }
        // These two are tied to the view's lifecycle, so they stop delivering when the view is
        // destroyed.
        mViewModel.submitResult.observe(viewLifecycleOwner, barObserver)
        mViewModel.voteCount.observe(viewLifecycleOwner, resultObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching fails with a RuntimeException unless the host implements OnLiveVotingListener.
        if (context is OnLiveVotingListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnLiveVotingListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<ViewModelFragment>.onCreate(savedInstanceState)
        activity?.run {
            // Uses an activity-scoped provider, so every caller in the same activity gets the same
            // VotingViewModel and LiveData.
            mViewModel = ViewModelProviders.of(this).get(VotingViewModel::class.java)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val votingForm = view.findViewById<TextView>(R.id.tv_liveVoting)
        votingForm.show()

        view.findViewById<HorizontalBar>(R.id.votingBarChart).show()
        if (activity?.isNetworkAvailable()!!) {
            votingItems.clear()
            // Old rows are dropped before asking for the user's vote state; the reply reaches
            // optionsObserver.
            mViewModel.loadVotes(ProfilePrefs.getStudentId(activity!!))
        } else {
            showEmptyState()
        }

        votingForm.setOnClickListener {

            if (listener != null) {
                listener?.onLiveVotingClick()
            }
        }
    }

    override fun showMessage(msgId: Int) {
        showToast(msgId)
    }

    /**
     * Builds one BalanceItem per row from its name, vote count as text, avatar id, the next
     * palette color, white and totalVotes. For example, overall 10 with rows of 6 and 4 gives bars
     * "6" and "4", each carrying a total of 10.0. A null row or null avatarId throws at the !!
     * cast.
     */
    internal fun buildBars(): ArrayList<BalanceItem> {
        val data = arrayListOf<BalanceItem>()

        votingItems.forEach { response ->
            data += BalanceItem(
                response?.avatarName,
                response?.totalVotes.toString(),
                response?.avatarId!!,
                colorPalette.nextColor(),
                resources.getColor(R.color.white),
                totalVotes.toDouble()
            )
        }
        return data
    }

    /**
     * Reacts only to a "success" submission. It requests the totals, and their arrival in
     * resultObserver sets voteStatus; any other status is ignored.
     */
    private val barObserver = Observer<AvatarPayload> { it ->
        if (it?.attributes?.status == "success") {
            requireView().findViewById<HorizontalBar>(R.id.votingBarChart).show()
            if (activity?.isNetworkAvailable()!!) {
                mViewModel.loadVoteCount()
            } else {
                showEmptyState()
            }
        }
    }

    internal fun showEmptyState() {
        // Hides the chart and reuses the shared message view, with an icon and the empty-content
        // string.
        requireView().findViewById<HorizontalBar>(R.id.votingBarChart).hide()
        requireView().findViewById<TextView>(R.id.commonMessage).show()
        requireView().findViewById<TextView>(R.id.commonMessage)
                .setDrawable(R.drawable.ic_assignment_white_24dp)
        requireView().findViewById<TextView>(R.id.commonMessage).text =
            getString(R.string.err_empty_content)
    }

    interface OnLiveVotingListener {
        fun onLiveVotingClick()
    }
}
