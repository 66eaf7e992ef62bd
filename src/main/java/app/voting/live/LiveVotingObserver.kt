/*
 * Applies a VoteResult to LiveVotingFragment's chart. It writes into the fragment's rows, total,
 * vote lock and voted option, then redraws through buildBars. The VOTE_CAST branch handles vote
 * totals: it locks voting, clears the chart's old rows and redraws. The VOTE_COUNT branch handles
 * the user's vote state. It draws the bars when rows are present; when the row list is empty, it
 * records votedFor and requests the totals, and those then come back through the VOTE_CAST branch.
 */
package app.voting.live

import androidx.lifecycle.Observer
import app.util.isNetworkAvailable
import app.util.show
import app.vote.response.VoteResult
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.util.horizontalbar.HorizontalBar

/**
 * Fills the bar chart of [LiveVotingFragment]; [kind] tells whether the user's vote
 * ([VOTE_COUNT]) or the vote count ([VOTE_CAST]) is observed.
 */
class LiveVotingObserver<T>(private val kind: Int, private val fragment: LiveVotingFragment) :
    Observer<VoteResult?> {
    override fun onChanged(value: VoteResult?) {

        when (kind) {
            VOTE_CAST -> {
                // Set before any check, so voting is locked by any totals response, even one with
                // no rows.
                fragment.voteStatus = 1

                // A missing responseList or avatarDtls throws a NullPointerException rather than
                // being skipped.
                val votingItems = value?.responseList?.avatarDtls ?: throw NullPointerException()

                if (!votingItems.isEmpty()) {
                    val voteLive = fragment.requireView().findViewById<HorizontalBar>(R.id.votingBarChart)
                    fragment.votingItems.clear()
                    fragment.totalVotes = value.responseList?.overallVotes ?: throw NullPointerException()
                    fragment.votingItems.addAll(value.responseList?.avatarDtls ?: throw NullPointerException())

                    // Empties the chart's own row list and refreshes its adapter before new data
                    // is set, so rows from a previous response are dropped.
                    val mBarDataRecyclerView = voteLive.mBarDataRecyclerView
                    if (mBarDataRecyclerView != null && mBarDataRecyclerView.size > 0) {
                        mBarDataRecyclerView.clear()
                    }
                    if (voteLive.mRecyclerView != null && voteLive.mRecyclerView.adapter != null) {
                        voteLive.mRecyclerView.adapter?.notifyDataSetChanged()
                    }

                    // Setup runs in this order: activity, click routing back to the fragment,
                    // animation flag, data, and start last.
                    voteLive.setActivity(fragment.activity)
                    voteLive.setOnItemClickListener(fragment)
                    voteLive.setAnimatedInPie(true)
                    voteLive.setData(fragment.buildBars())
                    voteLive.start()

                }
            }

            // Only responses whose status is "success" are handled; any other status changes
            // nothing.
            VOTE_COUNT -> if (value?.attributes?.status == "success") {
                // With rows present the bars are drawn right away, but voteStatus stays unchanged,
                // so taps still submit votes.
                if (!(value?.responseList?.avatarDtls?.isEmpty() ?: throw NullPointerException())) {
                    fragment.votingItems.clear()
                    fragment.totalVotes = value?.responseList?.overallVotes ?: throw NullPointerException()
                    fragment.votingItems.addAll(value?.responseList?.avatarDtls ?: throw NullPointerException())
                    fragment.requireView().findViewById<HorizontalBar>(R.id.votingBarChart).setActivity(fragment.activity)
                    fragment.requireView().findViewById<HorizontalBar>(R.id.votingBarChart).setOnItemClickListener(fragment)
                    fragment.requireView().findViewById<HorizontalBar>(R.id.votingBarChart).setAnimatedInPie(true)
                    fragment.requireView().findViewById<HorizontalBar>(R.id.votingBarChart).setData(fragment.buildBars())
                    fragment.requireView().findViewById<HorizontalBar>(R.id.votingBarChart).start()
                } else {
                    // An empty row list is read as the user having voted. Their choice is kept for
                    // the toast, and the totals are requested.
                    fragment.votedOption = value?.attributes?.votedFor ?: throw java.lang.NullPointerException()
                    fragment.requireView().findViewById<HorizontalBar>(R.id.votingBarChart).show()
                    if (fragment.activity?.isNetworkAvailable()!!) {
                        fragment.mViewModel.loadVoteCount()
                    } else {
                        fragment.showEmptyState()
                    }
                }

            }
        }
    }

    companion object {
        /**
         * The kind values select the branch in onChanged: 1 for the user-vote stream, 0 for the
         * totals stream.
         */
        const val VOTE_COUNT = 1
        const val VOTE_CAST = 0
    }
}
