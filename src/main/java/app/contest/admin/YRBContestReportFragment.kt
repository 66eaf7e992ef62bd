/*
 * Shows a rating report: a rating bar, a score out of five and a numbered list of labelled
 * comments. Each onStart and each swipe-to-refresh calls onRefresh, which either asks the
 * ContestViewModel to load results for the stored institution user id or shows a no-internet
 * message. The ViewModel's questionResult LiveData drives resultObserver, which fills the header
 * and swaps the adapter's list. The observer casts commonList.adapter to LeaderBoardAdapter, so
 * onViewCreated has to install that adapter before any result arrives.
 */
package app.contest.admin

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.ViewModelFragment
import app.contest.ContestViewModel
import app.model.rating.RatingComment
import app.model.rating.RatingResponse
import app.ui.ColorPalette
import app.account.ProfilePrefs
import app.util.dimenSize
import app.util.hide
import app.util.isNetworkAvailable
import app.util.inflate
import app.util.setHtml
import app.util.setDrawable
import app.util.show
import app.util.showToast
import app.util.resString
import app.util.showSnackbar
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_yrbcontestreport.*
import kotlinx.android.synthetic.main.item_yrbcontestreport.view.*

class YRBContestReportFragment : ViewModelFragment<ContestViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    private val consts = ColorPalette

    val resultObserver = object :Observer<RatingResponse>{
        override fun onChanged(outcome: RatingResponse?) {
            // Any status other than "success", including a null one, leaves the screen unchanged,
            // so the previous list or error message stays visible.
            if (outcome?.attributes?.status=="success"){
                if (outcome?.responseList!!.isNotEmpty()){
                    ll_rating.show()
                    commonList.show()
                    commonMessage.hide()
                    // A rating of 4 puts 4.0 on the bar and the text "4/5"; a null rating on a
                    // successful response throws here.
                    ratingBar?.rating = outcome?.attributes?.rating?.toFloat()!!
                    outofrating.text = "${outcome?.attributes?.rating}/5"
                    var res = ArrayList<RatingComment>()
                    outcome?.responseList!!.forEach {
                        // Drops entries labelled "Rating" in any letter case; entries with a null
                        // label are kept, because a null receiver never equals "Rating".
                        if(!it?.label.equals("Rating",ignoreCase = true)){
                            res.add(it)
                        }
                    }
                    (commonList.adapter as LeaderBoardAdapter).run {
                        // Replaces the contents of the adapter's own list in place rather than
                        // handing it a new one, then redraws every row.
                        participants.clear()
                        participants.addAll(res)
                        notifyDataSetChanged()
                    }
                }else{
                    showError(R.string.err_empty_yrbreportdata, R.drawable.ic_assessment_white_24dp)
                }
            }

        }

    }
    /**
     * The adapter class for the RecyclerView, contains the participant data.
     */
    class LeaderBoardAdapter(context: Context, val participants:ArrayList<RatingComment> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val consts = ColorPalette

        private val imageSize = context.dimenSize(com.intuit.sdp.R.dimen._40sdp)

        override fun getItemCount() = participants.size

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = viewHolder as ParticipantViewHolder
            val participant = participants[position]
            holder.itemView.apply {
                label.text = participant.label
                // Each comment is rendered as HTML with a yellow "Comment: " prefix.
                tv_comments.setHtml("<font color='#FFFF00'>Comment: </font>${participant.comment}")
                // Rows are numbered from 1, so position 0 shows "1".
                reviewCount.text = (holder.adapterPosition+1).toString()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ParticipantViewHolder(parent.inflate(R.layout.item_yrbcontestreport))
        }

        inner class ParticipantViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }


    /**
     * Displays a blank screen with an error message and icon.
     * @param messageRes the message to display.
     * @param iconRes the icon to display.
     */
    fun showError(messageRes: Int, iconRes: Int) {
        // Only hides the list; a later successful load shows ll_rating, re-shows commonList and
        // hides commonMessage.
        commonList.hide()
        // The message view takes the place of the list until the next non-empty successful result
        // hides it again.
        commonMessage.show()
        commonMessage.setDrawable(iconRes)
        commonMessage.text = resString(messageRes)
    }

    /** {@inheritDoc}. */
    override fun getLayout(): Int = R.layout.fragment_yrbcontestreport

    /** {@inheritDoc}. */
    override fun getMenu(): Int = 0

    /** {@inheritDoc}. */
    override fun showMessage(messageRes: Int) {
        // Messages from the base class appear as toasts rather than in commonMessage.
        showToast(messageRes)
    }

    /** {@inheritDoc}. */
    override fun isProcessing(loading: Boolean) {
        // The base class reports loading state here, so the swipe spinner tracks the ViewModel's
        // work and not only user gestures.
        commonSwipeRefresh.isRefreshing = loading
    }

    /**
     * Refresh the screen.
     */
    override fun onRefresh() {
        // Throws if the fragment is no longer attached to a context.
        if (context!!.isNetworkAvailable()) {
            mViewModel.getResultData(ProfilePrefs.getInstitutionUserId(activity!!))
        } else {
            showError(R.string.msg_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }

    /** {@inheritDoc}. */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mViewModel.questionResult.apply {
            // Removing the observer first keeps a repeated onActivityCreated from registering a
            // second copy, which would handle each result twice.
            removeObserver(resultObserver)
            observe(this@YRBContestReportFragment,resultObserver)
        }
    }

    /** {@inheritDoc}. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super
                .onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment, and it must be assigned here because
        // onActivityCreated and onRefresh use it.
        mViewModel = ViewModelProviders.of(this).get(ContestViewModel::class.java)
    }

    /** {@inheritDoc}. */
    override fun onStart() {
        super.onStart()
        // Reloads every time the fragment becomes visible, not only on first creation.
        onRefresh()
    }

    /** {@inheritDoc}. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonSwipeRefresh.setOnRefreshListener(this)
        commonList.setHasFixedSize(true)
        commonList.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
        commonList.layoutManager = LinearLayoutManager(context)
        // This must be a LeaderBoardAdapter, because resultObserver casts to that type.
        commonList.adapter = LeaderBoardAdapter(context!!)
    }
}
